/*
 * Bitmap and drawable helpers for camera images: compositing one bitmap over another, scaling
 * bitmap drawables to dp sizes, picking a power-of-two sample size for decoding, and rotating or
 * mirroring a bitmap. The methods that build bitmaps catch exceptions, print them and return null;
 * the resize methods do not catch.
 */
package com.ixlelio.gntutils.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppUtils;

public final class BitmapUtils {

    /**
     * The result has the source's size and config. The overlay is drawn unscaled at the top-left
     * over the source, so any part beyond the source's bounds is clipped. A null input or a failed
     * allocation gives null.
     */
    public static Bitmap overlay(final Bitmap sourceBitmap, Bitmap overlayBitmap ) {
        try {
            final Bitmap resultBitmap = Bitmap.createBitmap( sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), sourceBitmap.getConfig() );
            final Canvas canvas = new Canvas( resultBitmap );
            canvas.drawBitmap( sourceBitmap, new Matrix(), null );
            canvas.drawBitmap( overlayBitmap, new Matrix(), null );
            return resultBitmap;
        } catch ( final Exception ex ) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Vector drawables are returned untouched; any other drawable must be a BitmapDrawable, or the
     * cast throws ClassCastException. The bitmap is scaled without filtering to a 24 dp square,
     * whatever its aspect ratio.
     */
    public static Drawable resize(final Resources anResources, final Drawable anDrawable) {
        final Drawable lDrawable;
        if (anDrawable instanceof VectorDrawable) {
            lDrawable = anDrawable;
        } else {
            final Bitmap sourceBitmap = ( (BitmapDrawable) anDrawable ).getBitmap();
            final int liDefaultSize = AppUtils.convertDpToPixel(24);
            final Bitmap resultBitmap = Bitmap.createScaledBitmap( sourceBitmap, liDefaultSize,
                    liDefaultSize, false );
            lDrawable = new BitmapDrawable( anResources, resultBitmap );
        }
        return lDrawable;
    }

    /**
     * Draws the source with an identity matrix and then the stamp transformed by stampMatrix, so
     * the caller's matrix alone sets the stamp's position, size and rotation. The result is always
     * ARGB_8888 at the source's pixel size; any exception gives null.
     */
    public static Bitmap overlay( final Bitmap sourceBitmap, final Bitmap stampBitmap,
                                  Matrix stampMatrix, float afScale ) {
        try {
            final Matrix liMatrix = new Matrix();
            final RectF liRect = new RectF();
            liRect.set( 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight() );
            liMatrix.mapRect( liRect );
            final float lfRatio = (float) stampBitmap.getHeight() / (float) stampBitmap.getWidth();
            final float lfResultWidth;
            final float lfResultHeight = sourceBitmap.getWidth();
            lfResultWidth = sourceBitmap.getHeight();

            float lfFinalWidth = lfResultHeight;
            float lfFinalHeight = lfResultWidth;

            if (stampBitmap.getHeight() < stampBitmap.getWidth()) {
                lfFinalWidth = sourceBitmap.getWidth() * afScale;
            } else {
                lfFinalHeight = sourceBitmap.getHeight() * afScale;
                lfFinalWidth = sourceBitmap.getHeight() / afScale / lfRatio;
            }
            final Bitmap resultBitmap = Bitmap.createBitmap( sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
            final RectF liSrc = new RectF();
            liSrc.set( 0, 0, (int) lfFinalWidth, (int) lfFinalHeight );

            final Canvas liCanvas = new Canvas( resultBitmap );
            liCanvas.drawBitmap( sourceBitmap, liMatrix, null );
            liCanvas.drawBitmap( stampBitmap, stampMatrix, null );
            return resultBitmap;
        } catch ( final Exception ex ) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The drawable resource scaled to the given size in dp (vector drawables unchanged).
     */
    public static Drawable resize(final Context context, final int resId, final int widthInDp, final int heightInDp) {
        // ResourcesCompat.getDrawable with a null theme loads the resource without theme
        // attributes; an unknown id throws Resources.NotFoundException.
        return resize(context.getResources(), ResourcesCompat.getDrawable(context.getResources(), resId, null), widthInDp, heightInDp);
    }

    /**
     * Same rules as the 24 dp variant, but the pixel size is dp times display density, truncated;
     * for example 24 dp at density 2.625 gives 63 px.
     */
    public static Drawable resize( final Resources anResources, final Drawable drawable,
                                   final int widthInDp, final int heightInDp ) {
        final Drawable lDrawable;
        if (drawable instanceof VectorDrawable) {
            lDrawable = drawable;
        } else {
            final Bitmap sourceBitmap = ( (BitmapDrawable) drawable ).getBitmap();
            final float densityMultiplier = anResources.getDisplayMetrics().density;
            final int width = (int) ( widthInDp * densityMultiplier );
            final int height = (int) ( heightInDp * densityMultiplier );
            final Bitmap resultBitmap = Bitmap.createScaledBitmap( sourceBitmap, width, height,
                    false );
            lDrawable = new BitmapDrawable( anResources, resultBitmap );
        }
        return lDrawable;
    }

    /**
     * Returns 1 for an image smaller than the sample size, otherwise the computed power of two.
     */
    public static int calculateInSampleSize( final int outHeight, final int outWidth,
                                             final int sampleWidth, final int sampleHeight ) {
        if (( outHeight < sampleWidth ) && ( outWidth < sampleHeight )) {
            return 1;
        }
        int liScale = 1;
        // The scale doubles while both dimensions divided by it still reach sampleHeight. For
        // 1000×800 with a 200×200 sample it goes 1, 2 (500, 400), 4 (250, 200), then 8 (125 stops
        // the loop), returning 8.
        while (( outHeight / ( liScale ) ) >= sampleHeight
                && ( outWidth / ( liScale ) ) >= sampleHeight) {
            liScale *= 2;
        }
        return liScale;
    }

    /**
     * mirror 0 rotates by orientation degrees; mirror 1 flips vertically and then rotates; any
     * other value leaves the matrix as identity, giving an unchanged copy. The whole bitmap is
     * redrawn with filtering, and a failure returns null.
     */
    public static Bitmap rotateBitmap(final Bitmap bitmap, final int orientation, final int mirror) {
        Bitmap bm = null;
        try {
            final Matrix matrix = new Matrix();
            switch ( mirror ) {
                case 0:
                    matrix.postRotate( orientation );
                    break;
                case 1:
                    // preScale puts the flip before the rotation added by postRotate, so the image
                    // is flipped first and turned second.
                    matrix.preScale( 1.0f, -1.0f );
                    matrix.postRotate( orientation );
                    break;
                default:
                    break;
            }
            final int liHeight = bitmap.getHeight();
            bm = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), liHeight, matrix, true );
        } catch ( final Exception ex ) {
            ex.printStackTrace();
        }
        return bm;
    }

}
