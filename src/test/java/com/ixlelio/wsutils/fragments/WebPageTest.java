/*
 * Logs in through the portal's OAuth redirect, then checks the headers each web view loads its
 * page with. A first shell receives the redirect intent and starts a new shell, and the test goes
 * on with that one. The token held by WsSession is matched against the tokens the backend issued.
 * It is then compared with the headers of the drawer's portal page and of a page on another host.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.session.WsSession;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After a login through the region portal, its link entry opens the page in the app's web view with the portal's token headers; a page of another host gets no token. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AppRun {

    @Test
    public void portalLinkLoadsWithExternalToken() throws Exception {
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.region-portal.example/externalOAuth/elements?code=portal1"));
        WorldShaking first = Robolectric.buildActivity(WorldShaking.class, redirect).setup().get();
        // The login ends by starting another activity, so the test waits until one is queued
        // before next takes it.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null, 20000);
        WorldShaking shell = next(first, WorldShaking.class);  // the login restarts the app
        waitFor(() -> ((BottomNavigationView) shell.findViewById(R.id.bottom_nav)).getMenu().size() > 0, 20000);
        String external = WsSession.getInstance().getToken().getExternalToken().getAccess_token();
        Map<String, String> issued = stored("extAccess");
        // Finding the session's token among the backend's issued ones shows it is a real portal
        // token, not just any value.
        assertTrue("the session holds the portal token the backend issued", issued.containsKey(external));

        WSFragmentActivity page = drawer(shell, "Regionsportal");
        WebView web = page.findViewById(WsUtilsViewIds.web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        // The address is loaded with __drconsent=t added as a query. The page on the other host
        // below gets the same suffix.
        assertEquals("https://app.region-portal.example/files/page.html?__drconsent=t", shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("Bearer " + external, headers.get("Authorization"));
        // The Authorization header carries the issued token as a Bearer token. The redirect header
        // names the portal's OAuth path, without the code that came with the login.
        assertEquals("https://app.region-portal.example/externalOAuth/elements", headers.get("RedirectUri-for-Client"));

        // a link to another host opens without the portal's token
        WSFragmentActivity.launchWebView(shell, "https://media.example/files/page.html", null, null);
        // launchWebView starts a new activity, and next takes it from the shell.
        WebView other = next(shell, WSFragmentActivity.class).findViewById(WsUtilsViewIds.web_view);
        waitFor(() -> shadowOf(other).getLastLoadedUrl() != null, 5000);
        assertEquals("https://media.example/files/page.html?__drconsent=t", shadowOf(other).getLastLoadedUrl());
        // The other host's page still loads with the consent suffix, but without the portal's
        // Authorization header.
        assertFalse("the token stays with the portal", shadowOf(other).getLastAdditionalHttpHeaders().containsKey("Authorization"));
    }
}
