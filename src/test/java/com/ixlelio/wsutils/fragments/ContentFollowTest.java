/*
 * Opens the "Künstlerin" drawer screen and taps its follow button. The test then checks that the
 * backend stores the mark "follow|content|240|u1" and that the shown count goes from "0 followers"
 * to "1 followers". It also checks that the count text sits inside the button, so the tap reaches
 * it, and that the light scheme gives the button a GradientDrawable background.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The follow button of a person's page makes the user follow that content at the backend and counts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ContentFollowTest extends AppRun {

    @Test
    public void followsAPerson() throws Exception {
        WorldShaking shell = shell(true);
        WSFragmentActivity bio = drawer(shell, "Künstlerin");
        TextView count = bio.findViewById(WsUtilsViewIds.follow_text);
        // The count is filled in from the backend, so the test polls for the initial value before
        // tapping.
        waitFor(() -> "0 followers".contentEquals(count.getText()), 20000);
        assertEquals("0 followers", count.getText().toString());
        assertRoom("the follow button", bio.findViewById(WsUtilsViewIds.follow_button));
        assertSame("the follow button holds its count, so a tap on it follows", bio.findViewById(WsUtilsViewIds.follow_button), count.getParent());
        assertTrue("the light scheme outlines the follow button", bio.findViewById(WsUtilsViewIds.follow_button).getBackground() instanceof GradientDrawable);

        bio.findViewById(WsUtilsViewIds.follow_button).performClick();
        // The stored marks are read after the count has changed, so the follow is recorded by
        // then.
        Set<String> marks = stored("marks");
        waitFor(() -> "1 followers".contentEquals(count.getText()), 20000);
        assertTrue("the follow is stored: " + marks, marks.contains("follow|content|240|u1"));
        assertEquals("the page counts it", "1 followers", count.getText().toString());
    }
}
