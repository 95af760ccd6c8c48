package com.ixlelio.wsutils.base;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Points;

/**
 * Shows the user's points of this app once loaded; an error leaves the widget as it is.
 */
public final class PointsCallback implements VolleyCallback<Points> {

    final PointsWidget widget;

    public PointsCallback(PointsWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onSuccess(Points points) {
        PointsWidget.applyPoints(widget, points);
    }

    @Override
    public void onError(VolleyError error) {
        // Only logged under the widget's tag; the widget keeps what it showed before.
        Logger.e(PointsWidget.getTag(), error);
    }
}
