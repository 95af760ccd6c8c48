/*
 * Draws the source bitmap into a new ARGB_8888 bitmap through one colour matrix that first removes
 * all saturation and then multiplies red, green and blue by brightness/100, leaving alpha as it
 * was.
 */
package transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that turns an image black and white and dims it to the given brightness
 * in percent (25 keeps a quarter of the light).
 */
public final class BrightnessTransformation implements Transformation {

    private final int mBrightness;

    public BrightnessTransformation(int brightness) {
        mBrightness = brightness;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns the pixels grey first, and postConcat applies the scale after that,
        // so with brightness 25 a grey level of 200 becomes 50; values above 100 scale up instead.
        matrix.setSaturation(0f);
        float scale = mBrightness / 100f;
        ColorMatrix dim = new ColorMatrix();
        dim.setScale(scale, scale, scale, 1f);
        matrix.postConcat(dim);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);

        // Picasso expects a transformation that returns a new bitmap to recycle the source, so the
        // source must not be used after this line.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so each brightness level gets its own cache entry.
        return "brightness(" + mBrightness + ")";
    }
}
