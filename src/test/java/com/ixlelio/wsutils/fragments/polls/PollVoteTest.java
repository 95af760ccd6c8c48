/*
 * Drives the polls screens end to end: one test casts a single-choice vote and the other a ranked
 * vote, and both act by tapping rows. The test then checks the backend's stored values, keyed
 * pollvote|answer id|user, and for the single vote the percentage shown. Each test opens the polls
 * list from the drawer, waits for the poll's title row, taps it and takes the next started
 * activity as the poll screen. The waits poll with timeouts because the backend answers after the
 * screens open. The ranking test builds its poll from copies of stored content before shell()
 * starts, so the list shows it.
 */
package com.ixlelio.wsutils.fragments.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's polls list opens a poll; a vote reaches the backend and the results are shown. */
@RunWith(RobolectricTestRunner.class)
public class PollVoteTest extends AppRun {

    @Test
    public void votesAndSeesResults() throws Exception {
        // true is the logged-in case, which is why the stored vote keys below end in the user u1.
        WorldShaking shell = shell(true);
        WSFragmentActivity polls = drawer(shell, "Umfragen");
        waitFor(() -> texts(polls.findViewById(WsUtilsViewIds.pollsListRecyclerview)).contains("Ihr Lieblingslied?"), 20000);
        row(polls.findViewById(WsUtilsViewIds.pollsListRecyclerview), "Ihr Lieblingslied?").performClick();
        // Idling the main looper runs the work posted by the tap, so the poll screen has been
        // started before next() looks for it.
        shadowOf(Looper.getMainLooper()).idle();

        WSFragmentActivity poll = next(polls, WSFragmentActivity.class);
        ViewGroup answers = poll.findViewById(WsUtilsViewIds.poll_recyclerview);
        // The answers arrive after the screen opens, so the row is looked up only once its text is
        // there.
        waitFor(() -> texts(answers).contains("Atemlos"), 20000);
        row(answers, "Atemlos").performClick();
        // With one answer picked and submitted, that answer holds every vote, which gives the
        // 100.0% text awaited below.
        poll.findViewById(WsUtilsViewIds.pollSubmitButton).performClick();

        waitFor(() -> texts(answers).contains("Atemlos - 100.0%"), 20000);
        // Answer 152 is the row tapped (its copy 172 is the first ranked pick in the other test),
        // and a single-choice vote is stored as 1.
        Map<String, Double> values = stored("values");
        assertEquals("the vote is stored for the user", Double.valueOf(1), values.get("pollvote|152|u1"));
        assertTrue("the results are shown: " + texts(answers), texts(answers).contains("Atemlos - 100.0%"));
        // recreated by the system (rotation, process restore), the poll keeps its content and loads its results
        WSFragmentActivity recreated = Robolectric.buildActivity(WSFragmentActivity.class, poll.getIntent()).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Every restored fragment must show the results before the checks run, not only the first
        // one.
        waitFor(() -> recreated.getSupportFragmentManager().getFragments().stream().allMatch(f -> texts(f.getView()).contains("Atemlos - 100.0%")), 20000);
        for (Fragment f : recreated.getSupportFragmentManager().getFragments()) {
            assertTrue("the recreated poll shows its title and results: " + texts(f.getView()), texts(f.getView()).contains("Ihr Lieblingslied?")
                    && texts(f.getView()).contains("Atemlos - 100.0%"));
        }
    }

    @Test
    public void prioritizesPicksInOrder() throws Exception {
        // The ranking poll must exist before shell() starts: poll 150 is copied as 170 with type
        // prioritization and up to three choices, and deepCopy leaves 150 itself unchanged.
        Map<String, JsonObject> contents = stored("contents");
        JsonObject ranking = contents.get("150").deepCopy();
        ranking.addProperty("id", 170);
        ranking.addProperty("title", "Ihre Reihenfolge?");
        ranking.getAsJsonObject("settings").addProperty("polltype", "prioritization");
        ranking.getAsJsonObject("settings").addProperty("pollmaxchoices", 3);
        contents.put("170", ranking);
        for (int i = 1; i <= 3; i++) {
            // "15" + i gives 151, 152 and 153, which are copied as 171, 172 and 173 under parent
            // 170, so each copy keeps the answer of the same position.
            JsonObject answer = contents.get("15" + i).deepCopy();
            answer.addProperty("id", 170 + i);
            answer.addProperty("parent_id", "170");
            contents.put(String.valueOf(170 + i), answer);
        }
        WorldShaking shell = shell(true);
        WSFragmentActivity polls = drawer(shell, "Umfragen");
        waitFor(() -> texts(polls.findViewById(WsUtilsViewIds.pollsListRecyclerview)).contains("Ihre Reihenfolge?"), 20000);
        row(polls.findViewById(WsUtilsViewIds.pollsListRecyclerview), "Ihre Reihenfolge?").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WSFragmentActivity poll = next(polls, WSFragmentActivity.class);
        ViewGroup answers = poll.findViewById(WsUtilsViewIds.poll_recyclerview);
        waitFor(() -> texts(answers).contains("Griechischer Wein"), 20000);
        // The taps follow ranking order, and the looper is idled after each one so each pick is
        // applied before the next.
        for (String answer : new String[]{"Atemlos", "Herzbeben", "Griechischer Wein"}) {
            row(answers, answer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        poll.findViewById(WsUtilsViewIds.pollSubmitButton).performClick();

        Map<String, Double> values = stored("values");
        // The last pick's key is awaited. The expected values count down from 3: the first pick
        // (172, copied from 152) gets 3, the second (171) gets 2 and the third (173) gets 1.
        waitFor(() -> values.containsKey("pollvote|173|u1"), 20000);
        assertEquals("first pick", Double.valueOf(3), values.get("pollvote|172|u1"));
        assertEquals("second pick", Double.valueOf(2), values.get("pollvote|171|u1"));
        assertEquals("third pick", Double.valueOf(1), values.get("pollvote|173|u1"));
    }
}
