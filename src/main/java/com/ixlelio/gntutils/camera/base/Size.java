package com.ixlelio.gntutils.camera.base;

/**
 * The size information of a camera picture or preview.
 *
 * This class is immutable, meaning that once an instance is created, neither width nor height changes.
 */
public final class Size implements Comparable<Size> {

    private static final String TAG = "j";

    private final int mWidth;
    private final int mHeight;

    @Override
    public int compareTo(Size another) {
        // Orders by pixel count. 1920x1080 against 1280x720 gives 1,152,000. Different shapes with
        // equal areas compare as 0.
        return mWidth * mHeight - another.mWidth * another.mHeight;
    }

    /**
     * Creates a new instance.
     *
     * @param width The width in pixels.
     * @param height The height in pixels.
     */
    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size) {
            Size size = (Size) obj;
            return mWidth == size.mWidth && mHeight == size.mHeight;
        }
        return false;
    }

    /**
     * The height of the size, in pixels.
     *
     * @return The height.
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * The width of the size, in pixels.
     *
     * @return The width.
     */
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return mHeight ^ ((mWidth << (Integer.SIZE / 2)) | (mWidth >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }

}
