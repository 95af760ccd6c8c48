/*
 * Covers the board producer from the drawer: posting a picked picture, posting a text, opening a
 * board from My boards, and opening the preview for a picked video. The gallery pick is played
 * back by registering content under a content URI, then answering the chooser's result with that
 * URI. The picture post runs through WorkManager workers, which runWorkers starts by hand, each at
 * most once thanks to the started set. The test then expects exactly one new post in the stored
 * "posts" list, with container c1 and type PIC, and an upload queue that ends empty.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.data.DataRepository;

import com.google.gson.JsonObject;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSMediaPlayerActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import androidx.work.WorkInfo;
import androidx.work.WorkQuery;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** My boards list opens a board's producer; a picked picture (through the workers and the upload queue) and a text reach the board; a picked video opens its preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ProducerUploadTest extends AppRun {

    @Test
    public void pickedPhotoIsPostedToTheBoard() throws Exception {
        WorldShaking shell = shell(true);
        WSFragmentActivity screen = drawer(shell, "Foto senden");
        waitFor(() -> page(screen) != null && page(screen).getView() != null, 20000);
        WSProducerFragment photo = page(screen);
        assertNotNull("the board's photo page is shown", photo);
        assertRoom("the board's title", photo.getView().findViewById(WsUtilsViewIds.title));

        // the user picks a picture in the gallery
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // A 640x480 red bitmap is encoded as JPEG and registered under the picked URI, so the app
        // reads real image bytes when it opens that URI.
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpg.toByteArray()));
        assertRoom("the gallery button", photo.getView().findViewById(WsUtilsViewIds.icon_gallery));
        photo.getView().findViewById(WsUtilsViewIds.icon_gallery).performClick();
        // The gallery button starts a chooser for a result; answering that same intent with
        // RESULT_OK and the URI stands for the user's pick.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();

        // The post count is taken before uploading, so the later check can demand exactly one new
        // post whatever the list held already.
        int postsBefore = ((List<?>) stored("posts")).size();
        assertRoom("the upload button", photo.getView().findViewById(WsUtilsViewIds.upload_button));
        photo.getView().findViewById(WsUtilsViewIds.upload_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog)  // the board lets the user feature the post
            ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_layout).performClick();

        List<JsonObject> posts = stored("posts");
        // runWorkers always returns true, so its only job in the condition is to start newly
        // enqueued workers on each check; the wait ends once the posts list has grown.
        waitFor(() -> runWorkers(screen) && posts.size() > postsBefore, 30000);
        assertEquals("one post reached the backend; work: " + WorkManagerImpl.getInstance(screen).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.values())).get(),
                postsBefore + 1, posts.size());
        JsonObject post = posts.get(posts.size() - 1);
        assertEquals("c1", post.get("container_id").getAsString());
        assertEquals("PIC", post.get("type").getAsString());
        // The picture also passes through the DataRepository queue; an empty list at the end shows
        // the queued upload was taken off once it was done.
        DataRepository queue = DataRepository.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> queue.getAllData().getValue() != null && queue.getAllData().getValue().isEmpty(), 10000);
        assertTrue("the upload queue ends empty", queue.getAllData().getValue().isEmpty());
    }

    @Test
    public void textIsPostedToTheBoard() throws Exception {
        WSFragmentActivity screen = drawer(shell(true), "Foto senden");
        waitFor(() -> find(screen, WSMessageComposerFragment.class) != null && find(screen, WSMessageComposerFragment.class).getView() != null, 20000);
        View composer = find(screen, WSMessageComposerFragment.class).getView();
        JsonObject post = send(composer, "Servus");
        assertEquals("c1", post.get("container_id").getAsString());
        assertEquals("TXT", post.get("type").getAsString());
        assertEquals("Servus", post.get("description").getAsString());
    }

    @Test
    public void myBoardsListOpensTheBoardsProducer() throws Exception {
        WSFragmentActivity screen = drawer(shell(true), "Meine Boards");
        waitFor(() -> list(screen) != null && list(screen).getChildCount() > 0, 20000);
        View item = list(screen).getChildAt(0);
        assertTrue("my board is listed: " + texts(item), texts(item).contains("Fan-Board"));
        assertRoom("the boards' help button", screen.findViewById(WsUtilsViewIds.invite_menu_button));
        item.performClick();
        WSFragmentActivity producer = next(screen, WSFragmentActivity.class);
        waitFor(() -> page(producer) != null, 20000);
        assertNotNull("the board's producer opens", page(producer));
    }

    @Test
    public void pickedVideoOpensItsPreview() throws Exception {
        WSFragmentActivity screen = drawer(shell(true), "Meine Boards");
        // The video test uses the second board, so at least two rows must be laid out before index
        // 1 is tapped.
        waitFor(() -> list(screen) != null && list(screen).getChildCount() > 1, 20000);
        list(screen).getChildAt(1).performClick();
        WSFragmentActivity producer = next(screen, WSFragmentActivity.class);
        waitFor(() -> find(producer, WSProducerVideoFragment.class) != null && find(producer, WSProducerVideoFragment.class).getView() != null, 20000);

        // the user picks a video in the gallery
        File video = new File(producer.getCacheDir(), "clip.mp4");
        // An empty file is enough; the frame registered for its path at time 0 is what the media
        // metadata retriever hands back as the video's picture.
        video.createNewFile();
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        Uri picked = Uri.parse("content://gallery.example/video/8");
        // The cursor answers column 0 for every column name and the file's path for every string,
        // so resolving the picked URI yields clip.mp4's path.
        shadowOf(producer.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return video.getAbsolutePath(); }
            @Override public void close() { }
        });
        find(producer, WSProducerVideoFragment.class).getView().findViewById(WsUtilsViewIds.icon_gallery).performClick();
        // The producer's gallery request is answered with the picked URI, which opens the media
        // player activity taken by next() below.
        shadowOf(producer).receiveResult(shadowOf(producer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));

        WSMediaPlayerActivity preview = next(producer, WSMediaPlayerActivity.class);
        preview.findViewById(WsUtilsViewIds.text_button).performClick();
        waitFor(() -> !preview.getWindow().getDecorView().isLayoutRequested(), 2000);
        assertRoom("the video's description field", preview.findViewById(WsUtilsViewIds.edit_text));
    }

    /**
     * Returns null while the board list fragment or its view is not there yet, so the waits can
     * poll it without a null check.
     */
    private static RecyclerView list(WSFragmentActivity screen) {
        WSProducerBoardListFragment boards = find(screen, WSProducerBoardListFragment.class);
        return boards == null || boards.getView() == null ? null : boards.getView().findViewById(WsUtilsViewIds.recycler_view);
    }

    /**
     * IDs of the work already started; Set.add returns false for a known ID, so each enqueued
     * worker is started only once across the repeated calls.
     */
    private final Set<UUID> started = new HashSet<>();

    /** The host's part: WorkManager's scheduler does not run under Robolectric, so the app's enqueued workers are started here. */
    private boolean runWorkers(Activity context) {
        try {
            WorkManagerImpl work = WorkManagerImpl.getInstance(context);
            // Only enqueued work whose tags contain ".tasks.worker." is started; each is started
            // with generation 0 of its ID.
            for (WorkInfo info : work.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get())
                if (info.getTags().stream().anyMatch(t -> t.contains(".tasks.worker.")) && started.add(info.getId()))
                    work.startWork(new StartStopToken(new WorkGenerationalId(info.getId().toString(), 0)));
        } catch (Exception e) {
            // Any failure while querying or starting work fails the test as an AssertionError
            // instead of being lost inside the wait's condition.
            throw new AssertionError(e);
        }
        // The result is always true, so the caller's condition is decided by its other part alone.
        return true;
    }

    private static WSProducerFragment page(WSFragmentActivity screen) {
        return find(screen, WSProducerFragment.class);
    }
}
