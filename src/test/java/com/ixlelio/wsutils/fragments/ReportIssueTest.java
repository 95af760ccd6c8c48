/*
 * Opens the report screen from the drawer and waits until some text in its view tree, once
 * trimmed, equals the report text. Its question button opens a producer screen whose message
 * composer is checked for room and button labels. A message is then sent through the composer, and
 * the description of the resulting post must equal the sent text.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The report screen shows its text; its button opens the producer, whose message reaches the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ReportIssueTest extends AppRun {

    @Test
    public void reportReachesTheBackend() throws Exception {
        WSFragmentActivity screen = drawer(shell(true), "Problem melden");
        // The text is trimmed before comparing, so padding or line breaks around the shown report
        // text still match.
        BooleanSupplier shown = () -> texts(screen.getWindow().getDecorView()).stream().anyMatch(t -> t.trim().equals("Etwas stimmt nicht? Schreib uns."));
        waitFor(shown, 20000);
        assertTrue("the report text is shown: " + texts(screen.getWindow().getDecorView()), shown.getAsBoolean());

        screen.findViewById(WsUtilsViewIds.button_question).performClick();
        // The condition never holds, so this only lets 300 of wait time pass for the activity
        // started by the tap to be recorded before next() looks for it.
        waitFor(() -> false, 300);
        WSFragmentActivity producer = next(screen, WSFragmentActivity.class);
        waitFor(() -> find(producer, WSMessageComposerFragment.class) != null && find(producer, WSMessageComposerFragment.class).getView() != null, 20000);
        View composer = find(producer, WSMessageComposerFragment.class).getView();
        assertRoom("the message field", composer.findViewById(WsUtilsViewIds.message));
        assertRoom("the send button", composer.findViewById(WsUtilsViewIds.button_app_bar));
        assertRoom("the camera icon", composer.findViewById(WsUtilsViewIds.icon_camera));
        assertRoom("the ad icon", composer.findViewById(WsUtilsViewIds.icon_ad));
        assertEquals("the camera button says what it does", "Photo", ((Button) composer.findViewById(WsUtilsViewIds.icon_camera)).getText().toString());
        assertEquals("the ad button says what it does", "Ad", ((Button) composer.findViewById(WsUtilsViewIds.icon_ad)).getText().toString());
        // The value send returns is read as a post object here, and the sent text must come back
        // unchanged as its description.
        assertEquals("Der Stream bricht ab", send(composer, "Der Stream bricht ab").get("description").getAsString());
    }
}
