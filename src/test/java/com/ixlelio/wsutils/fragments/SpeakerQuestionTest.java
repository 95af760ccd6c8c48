/*
 * Opens the speaker-question drawer entry, waits for its loaded text, and taps through to the
 * question screen to send a typed question. The stored post is read only after that screen is
 * finishing, which the test takes as the sign that sending has completed.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speaker feedback entry shows its text; a question typed on the next screen is posted to the content's container. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerQuestionTest extends AppRun {

    @Test
    public void asksTheSpeaker() throws Exception {
        WorldShaking shell = shell(true);
        WSFragmentActivity feedback = drawer(shell, "Frag den Sprecher");
        TextView text = feedback.findViewById(WsUtilsViewIds.content);
        // The entry's text arrives asynchronously, so the test waits for a word from it before
        // asserting the full sentence.
        waitFor(() -> text.getText().toString().contains("Studiogast"), 20000);
        assertTrue("the content's text is shown", text.getText().toString().contains("Stellen Sie Ihre Frage an unseren Studiogast."));

        feedback.findViewById(WsUtilsViewIds.button_question).performClick();
        // A condition that never holds, used as a 300 ms pause before the question screen is
        // looked up.
        waitFor(() -> false, 300);
        WSFragmentActivity ask = next(feedback, WSFragmentActivity.class);
        assertEquals("the send button says what it does", "Send", ((Button) ask.findViewById(WsUtilsViewIds.button_send)).getText().toString());
        ((EditText) ask.findViewById(WsUtilsViewIds.ask_question)).setText("Wann kommt das neue Album?");
        ask.findViewById(WsUtilsViewIds.button_send).performClick();
        List<JsonObject> posts = stored("posts");
        waitFor(() -> ask.isFinishing(), 20000);

        // The newest post is the last element, since the store may already hold others; if the
        // list were empty, get(-1) would throw.
        JsonObject last = posts.get(posts.size() - 1);
        assertEquals("the question is stored", "Wann kommt das neue Album?", last.get("description").getAsString());
        // The question is filed under the entry's container c2, not under a container of its own.
        assertEquals("in the content's container", "c2", last.get("container_id").getAsString());
        assertEquals("as a question", "question", last.get("type").getAsString());
        assertTrue("the question screen closes", ask.isFinishing());
    }
}
