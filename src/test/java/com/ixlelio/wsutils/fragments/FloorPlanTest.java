package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The floor plan entry shows its content's picture, loaded from the backend, in the zoomable image view. */
@RunWith(RobolectricTestRunner.class)
public class FloorPlanTest extends AppRun {

    @Test
    public void floorPlanShowsPicture() throws Exception {
        WSFragmentActivity plan = drawer(shell(false), "Lageplan");
        PhotoView image = plan.findViewById(WsUtilsViewIds.image);
        // Picasso hands over its loaded pictures in batches after a short delay: let the clock run
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() instanceof BitmapDrawable;
        }, 20000);
        assertTrue("the picture was loaded: " + image.getDrawable(), image.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals("the content's picture (cover.png) is shown", 0x339966, b.getPixel(1, 1) & 0xffffff);
        // recreated by the system (rotation, process restore), the plan still shows its picture
        WSFragmentActivity recreated = Robolectric.buildActivity(WSFragmentActivity.class, plan.getIntent()).setup().recreate().get();
        for (Fragment f : recreated.getSupportFragmentManager().getFragments()) {
            PhotoView shown = f.getView().findViewById(WsUtilsViewIds.image);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                return shown.getDrawable() instanceof BitmapDrawable;
            }, 20000);
            assertTrue("the recreated plan shows its picture: " + shown.getDrawable(), shown.getDrawable() instanceof BitmapDrawable);
        }
    }
}
