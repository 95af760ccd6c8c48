package bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Receives a decoded bitmap together with the pool its memory may go back to. */
public interface BitmapCallback {
    /**
     * The pool comes along so the receiver can return the bitmap's memory.
     */
    void applyBitmap(Bitmap bitmap, BitmapPool pool);
}
