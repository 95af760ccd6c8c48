/*
 * Volley callback for content looked up by external key. It mirrors the content-key callback: it
 * opens the content and logs an "open" event under the "externalcontentkey" container, or, in
 * web-view-only mode, opens the "website" link at once. Errors are silently dropped.
 */
package com.ixlelio.wsutils.base;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;

public final class ExternalContentResolveCallback implements VolleyCallback<Content>
{
    final Boolean webViewOnly;
    final Activity activity;
    final String key;

    @Override
    public void onSuccess(Content c)
    {
        if (c != null)
        {
            // webViewOnly is a boxed Boolean; a null value throws when unboxed.
            if (!webViewOnly)
            {
                new WorldShakingAppOpener((AppCompatActivity) activity).openContent(c);
                StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent("content", c.getId(), "open").setContainer("externalcontentkey", key));
            }
            else if (c.getUrl("website") != null)
            {
                WSFragmentActivity.launchWebView(activity, c.getUrl("website").getLink(), null, null);
            }
        }
    }

    public ExternalContentResolveCallback(Boolean webViewOnly, Activity activity, String key)
    {
        this.webViewOnly = webViewOnly;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onError(VolleyError e)
    {

    }
}
