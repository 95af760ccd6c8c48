/*
 * Receives the outcome of one statistics upload and clears the manager's event list either way, so
 * events that failed to upload are dropped rather than resent.
 */
package com.ixlelio.wsutils.statistics;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;

public final class UploadResponseListener implements VolleyCallback<String> {

    final StatisticsManager statisticsManager;

    public UploadResponseListener(StatisticsManager statisticsManager) {
        this.statisticsManager = statisticsManager;
    }

    @Override
    public void onSuccess(String response) {
        StatisticsManager.getData(this.statisticsManager).clear();
    }

    @Override
    public void onError(VolleyError error) {
        // Only the word ERROR is logged under the manager's tag; the VolleyError itself is not
        // logged.
        Logger.debug(StatisticsManager.getTag(this.statisticsManager),"ERROR");
        StatisticsManager.getData(this.statisticsManager).clear();
    }

}
