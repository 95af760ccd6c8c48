/*
 * Volley callback for content looked up by content key. In normal mode it opens the content in the
 * app and records an "open" statistics event with the key under the "contentkey" container. In
 * web-view-only mode it instead opens the content's "website" link in a web view. Null content
 * leads to no navigation, and errors are only printed.
 */
package com.ixlelio.wsutils.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;

public final class ContentKeyResolveCallback implements VolleyCallback<Content>
{
    final Boolean webViewOnly;
    final Activity activity;
    final String key;

    @Override
    public void onSuccess(Content c)
    {
        if (c != null)
        {
            // webViewOnly is a boxed Boolean, so a null value throws NullPointerException when
            // unboxed here.
            if (!webViewOnly)
            {
                // The activity must be an AppCompatActivity, or this cast throws.
                new WorldShakingAppOpener((AppCompatActivity) activity).openContent(c);
                StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent("content", c.getId(), "open").setContainer("contentkey", key));
            }
            else if (c.getUrl("website") != null)
            {
                // The web view launch is posted to the main looper to run 750 ms later, where the
                // external-key callback launches at once. When the content has no "website" URL,
                // nothing happens.
                new Handler(Looper.getMainLooper()).postDelayed(() -> WSFragmentActivity.launchWebView(activity, c.getUrl("website").getLink(), null, null), 750);
            }
        }
    }

    @Override
    public void onError(VolleyError e)
    {
        e.printStackTrace();
    }

    public ContentKeyResolveCallback(Boolean webViewOnly, Activity activity, String key)
    {
        this.webViewOnly = webViewOnly;
        this.activity = activity;
        this.key = key;
    }
}
