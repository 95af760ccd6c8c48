/*
 * Keeps the album song list's per-row playing and loading flags in step with audio player events.
 * Each callback walks every row of the fragment's adapter, clears both flags and refreshes the
 * list. onStart additionally marks the row holding the fragment's current content as playing.
 * onError hops to the activity's UI thread before clearing, while the other callbacks touch the
 * adapter on whatever thread invokes them.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.gntutils.audio.PlayerListener;
import com.ixlelio.gntutils.audio.StreamInfo;
import com.ixlelio.wsutils.objects.Content;

class AlbumMediaChangeListener implements PlayerListener {
    /**
     * Read on every event through getAdapter and getActualContent, so it sees whatever list and
     * current song the fragment holds at that moment.
     */
    final WSAlbumFragment fragment;

    public AlbumMediaChangeListener(WSAlbumFragment fragment) {
        this.fragment = fragment;
    }

    private void clearPlaybackState() {
        for (int f = 0; f < fragment.getAdapter().getItemCount(); f++) {
            ((Content) fragment.getAdapter().get(f)).setPlaying(false);
            ((Content) fragment.getAdapter().get(f)).setLoading(false);
        }
        fragment.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onGotStreamInfo(StreamInfo streamInfo) {

    }

    @Override
    public void onStart() {
        try {
            for (int f = 0; f < fragment.getAdapter().getItemCount(); f++) {
                ((Content) fragment.getAdapter().get(f)).setPlaying(false);
                ((Content) fragment.getAdapter().get(f)).setLoading(false);
            }
            // Any exception in this block, including a failed lookup of the current content, is
            // caught below, so the flags already reset by the loop are then never pushed to the
            // views.
            int pos = fragment.getAdapter().indexOf(fragment.getActualContent());
            ((Content) fragment.getAdapter().get(pos)).setPlaying(true);
            ((Content) fragment.getAdapter().get(pos)).setLoading(false);
            fragment.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            for (int f = 0; f < fragment.getAdapter().getItemCount(); f++) {
                ((Content) fragment.getAdapter().get(f)).setPlaying(false);
                ((Content) fragment.getAdapter().get(f)).setLoading(false);
            }
            fragment.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onError(int what, int extra) {
        // Queued on the UI thread because RecyclerView adapter updates belong on the main thread.
        fragment.mActivity.runOnUiThread(() -> clearPlaybackState());
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onStop() {
        for (int f = 0; f < fragment.getAdapter().getItemCount(); f++) {
            ((Content) fragment.getAdapter().get(f)).setPlaying(false);
            ((Content) fragment.getAdapter().get(f)).setLoading(false);
        }
        fragment.getAdapter().notifyDataSetChanged();
    }
}
