/*
 * Opens the drawer's webcam dashboard and waits until its content stripe exists and has items. It
 * then taps the first webcam and checks the address the next screen's webcam web view loads.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A webcam of the dashboard's webcam stripe opens its provider's page in a web view. */
@RunWith(RobolectricTestRunner.class)
public class WebcamTest extends AppRun {

    @Test
    public void webcamOpensProviderPage() throws Exception {
        WSFragmentActivity dashboard = drawer(shell(false), "Webcams");
        // The stripe's recycler view may not exist yet when the dashboard opens, so the wait
        // checks for it before counting its children.
        waitFor(() -> dashboard.findViewById(WsUtilsViewIds.multiitem_contentstripe_recyclerview) != null
                && ((RecyclerView) dashboard.findViewById(WsUtilsViewIds.multiitem_contentstripe_recyclerview)).getChildCount() > 0, 20000);
        RecyclerView stripe = dashboard.findViewById(WsUtilsViewIds.multiitem_contentstripe_recyclerview);
        assertTrue("the stripe shows the webcam: " + texts(stripe), texts(stripe).contains("Blick auf den Festplatz"));
        stripe.getChildAt(0).performClick();
        // Running the main looper until it is idle lets the click start the next activity before
        // next reads it.
        shadowOf(Looper.getMainLooper()).idle();

        WSFragmentActivity cam = next(dashboard, WSFragmentActivity.class);
        WebView web = cam.findViewById(WsUtilsViewIds.webcamWebView);
        // The webcam view loads the provider's address as given, without the __drconsent=t suffix
        // the general web view adds.
        assertEquals("https://media.example/files/page.html", shadowOf(web).getLastLoadedUrl());
    }
}
