package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 28: the report screen shows its text; its button opens the producer, whose message reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest extends AppRun {

    @Test
    public void reportReachesTheBackend() throws Exception {
        WSFragmentActivity screen = drawer(shell(true), "Problem melden");
        BooleanSupplier shown = () -> texts(screen.getWindow().getDecorView()).stream().anyMatch(t -> t.trim().equals("Etwas stimmt nicht? Schreib uns."));
        waitFor(shown, 20000);
        assertTrue("the report text is shown: " + texts(screen.getWindow().getDecorView()), shown.getAsBoolean());

        screen.findViewById(WsUtilsViewIds.button_question).performClick();
        waitFor(() -> false, 300);
        WSFragmentActivity producer = next(screen, WSFragmentActivity.class);
        waitFor(() -> composer(producer) != null && composer(producer).getView() != null, 20000);
        View composer = composer(producer).getView();
        ((EditText) composer.findViewById(WsUtilsViewIds.message)).setText("Der Stream bricht ab");
        List<JsonObject> posts = stored("posts");
        int postsBefore = posts.size();
        composer.findViewById(WsUtilsViewIds.button_app_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog)  // the board lets the user feature the post
            ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_layout).performClick();
        waitFor(() -> posts.size() > postsBefore, 20000);
        assertEquals("the report reached the backend", postsBefore + 1, posts.size());
        assertEquals("Der Stream bricht ab", posts.get(posts.size() - 1).get("description").getAsString());
    }

    private static WSMessageComposerFragment composer(WSFragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WSMessageComposerFragment) return (WSMessageComposerFragment) f;
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof WSMessageComposerFragment) return (WSMessageComposerFragment) c;
        }
        return null;
    }
}
