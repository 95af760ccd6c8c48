/*
 * Tests the QR question quiz. A player scans a station, answers its question, earns points and is
 * refused on a second scan. A staff scanner takes a player's points off by public key. Last, the
 * quiz must load its stations with its own request. The tests read and seed the backend's stored
 * contentPoints and contents. The camera() helper waits until the preview holds a camera source
 * before a code is shown to it.
 */
package com.ixlelio.wsutils.fragments.qrquestionquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import androidx.collection.ArrayMap;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.QrCamera;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Content;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Scanning a quiz station's code shows its question from the backend; the right answer earns points there,
 * and the station is not asked again; the staff's scanner redeems the collected points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.ShadowBarcodeDetector.class, qualifiers = "w360dp-h640dp-mdpi")
public class StationQuizTest extends AppRun {

    @Test
    public void scannedStationAsksOnceAndTheRightAnswerScores() throws Exception {
        QrCamera.install();
        WorldShaking shell = shell(true);
        WSFragmentActivity quiz = drawer(shell, "Quiz");
        // The points label is the counter checked after the right answer: it goes from 0 to 10.
        TextView total = quiz.findViewById(WsUtilsViewIds.qrquestionquizquestionpointslabel);
        waitFor(() -> total.getText().toString().equals("0"), 20000);   // stations and the user's points are loaded

        // The scan button opens the camera inside the quiz activity, which is why camera(quiz)
        // finds the preview there.
        quiz.findViewById(WsUtilsViewIds.scanqrquestionquizbutton).performClick();
        assertRoom("the scanner's camera", camera(quiz));
        // station-buehne is the code of the station whose question and points are asserted below.
        QrCamera.show(camera(quiz), "https://share.example/cva/station-buehne");
        TextView question = quiz.findViewById(WsUtilsViewIds.qrquestionquizquestionwrappertopview);
        waitFor(() -> question.getText().length() > 0, 10000);
        assertEquals("the station's question is asked", "Wer sang 'Atemlos'?", question.getText().toString());
        assertRoom("the question", question);
        // The question takes the place of the start view, whose wrapper goes GONE.
        assertEquals("in place of the start view", View.GONE, quiz.findViewById(WsUtilsViewIds.qrquestionquizmainwrapper).getVisibility());

        // texts and answers are parallel arrays, where the label at index i belongs to the tap
        // area at the same index. The loop looks up which slot holds the right answer instead of
        // assuming one.
        int[] texts = {WsUtilsViewIds.answerARight, WsUtilsViewIds.answerBRight, WsUtilsViewIds.answerCRight, WsUtilsViewIds.answerDRight};
        int[] answers = {WsUtilsViewIds.qrquestionquizAnswerA, WsUtilsViewIds.qrquestionquizAnswerB, WsUtilsViewIds.qrquestionquizAnswerC, WsUtilsViewIds.qrquestionquizAnswerD};
        for (int i = 0; i < 4; i++)
            if (((TextView) quiz.findViewById(texts[i])).getText().toString().equals("Helene Fischer")) {
                assertRoom("the right answer's tap area", quiz.findViewById(answers[i]));
                quiz.findViewById(answers[i]).performClick();
            }
        TextView verdict = quiz.findViewById(WsUtilsViewIds.qrquestionquizinfopopuptitle);
        // The popup title stays empty until the answer has been judged.
        waitFor(() -> verdict.getText().length() > 0, 20000);
        assertEquals("the answer is judged right", quiz.getString(R.string.right_answer), verdict.getText().toString());
        List<JsonObject> points = stored("contentPoints");
        // Station content 702 credits u1 with 10 points, the amount the total label must reach
        // once the popup is closed.
        assertTrue("the backend credits the user: " + points, points.stream().anyMatch(x -> x.get("who").getAsString().equals("u1")
                && x.get("content_id").getAsInt() == 702 && x.get("points").getAsInt() == 10));

        quiz.findViewById(WsUtilsViewIds.qrquestionquizinfopopupbutton).performClick();
        waitFor(() -> total.getText().toString().equals("10"), 20000);
        assertEquals("the quiz shows the points collected", "10", total.getText().toString());

        // A second scan of the same station must put the already-answered text in the popup title
        // instead of asking again.
        quiz.findViewById(WsUtilsViewIds.scanqrquestionquizbutton).performClick();
        QrCamera.show(camera(quiz), "https://share.example/cva/station-buehne");
        String answered = quiz.getString(R.string.allready_answered);
        waitFor(() -> answered.contentEquals(verdict.getText()), 10000);
        assertEquals("the answered station is not asked again", answered, verdict.getText().toString());
    }

    @Test
    public void staffRedeemsCollectedPoints() throws Exception {
        // A 10-point record for another user, u2, is seeded under public key pk-u2, which is the
        // key the staff scan carries.
        List<JsonObject> points = stored("contentPoints");
        points.add(JsonParser.parseString("{\"who\": \"u2\", \"content_id\": 702, \"points\": 10, \"publickey\": \"pk-u2\"}").getAsJsonObject());
        QrCamera.install();
        WSFragmentActivity scanner = drawer(shell(true), "Quizpunkte einlösen");
        QrCamera.show(camera(scanner), "[\"pk-u2\"]");   // what the customer's redeem screen writes
        TextView shown = scanner.findViewById(WsUtilsViewIds.qrquestionquizpointsscannerbottomviewpointslabel);
        waitFor(() -> shown.getText().toString().equals("10 Punkte"), 20000);
        // The label shows the redeemed sum followed by the unit text.
        assertEquals("the staff sees the redeemed points", "10 Punkte", shown.getText().toString());
        assertRoom("the redeemed points", shown);
        // Redeeming must remove the record by its public key, so no entry with pk-u2 is left.
        assertTrue("the backend took them off: " + points, points.stream().noneMatch(x -> x.get("publickey").getAsString().equals("pk-u2")));
    }

    @Test
    public void quizTakesItsStationsFromItsOwnRequestNotFromTheContentOpenedBefore() throws Exception {
        WorldShaking shell = shell(true);
        List<Content> opened = new ArrayList<>();
        // Opening content 30954 as a content first makes the app hold a copy of the quiz from
        // before the station question changes.
        WSAPI2.getContent(shell, "30954", new ArrayMap<>(), new VolleyCallback<Content>() {   // the quiz's content opened as a content
            public void onSuccess(Content c) { opened.add(c); }
            public void onError(VolleyError e) { }
        });
        waitFor(() -> !opened.isEmpty(), 20000);
        JsonObject question = this.<Map<String, JsonObject>>stored("contents").get("703");
        question.addProperty("title", "Wer sang 'Fehlerfrei'?");   // the station's question is changed since
        // The title is put back in finally so the station keeps the question the first test
        // asserts.
        try {
            WSQRQuestionQuizWrapperFragment fragment;
            synchronized (server.api) {   // the stand-in answers nothing yet: the quiz holds only what it had before asking
                fragment = find(drawer(shell, "Quiz"), WSQRQuestionQuizWrapperFragment.class);
                assertNull("no stations from the copy that opening the content stored", fragment.mQuizData);
            }
            // Once the lock is released the quiz's request is answered, and only a fresh request
            // can return the changed title.
            waitFor(() -> fragment.mQuizData != null, 20000);
            assertEquals("the quiz asks the station's current question", "Wer sang 'Fehlerfrei'?", fragment.mQuizData.stations.get(0).questions.get(0).question);
        } finally {
            question.addProperty("title", "Wer sang 'Atemlos'?");
        }
    }

    /** The screen's scanner preview, once its camera source is made. */
    private static GNTCameraSourcePreview camera(WSFragmentActivity screen) throws Exception {
        GNTCameraSourcePreview preview = screen.findViewById(WsUtilsViewIds.preview);
        // mCameraSource is private, so it is read by reflection; the wait treats null as no camera
        // source yet.
        Field source = GNTCameraSourcePreview.class.getDeclaredField("mCameraSource");
        source.setAccessible(true);
        // An IllegalAccessException counts as not ready, which keeps the lambda free of checked
        // exceptions.
        waitFor(() -> { try { return source.get(preview) != null; } catch (IllegalAccessException e) { return false; } }, 10000);
        return preview;
    }
}
