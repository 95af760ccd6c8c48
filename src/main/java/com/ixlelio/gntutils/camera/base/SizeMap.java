package com.ixlelio.gntutils.camera.base;

import geometry.AspectRatio;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import androidx.collection.ArrayMap;

/**
 * Collection for storing sizes mapped by an {@link AspectRatio}.
 */
public final class SizeMap {

    private static final String TAG = "k";

    private final ArrayMap mRatios = new ArrayMap();

    /**
     * Add a new {@link Size} to this collection.
     *
     * @param size The size to add.
     * @return {@code true} if it is added, {@code false} if it already exists and is not added.
     */
    public boolean add(Size size) {
        // Each size joins the first stored ratio it matches. A new key is made only when none
        // matches.
        for (AspectRatio ratio : (Iterable<AspectRatio>) mRatios.keySet()) {
            if (ratio.equals(AspectRatio.of(size.getWidth(), size.getHeight()))) {
                final SortedSet<Size> sizes = (SortedSet<Size>) mRatios.getOrDefault(ratio, null);
                if (sizes.contains(size)) {
                    return false;
                } else {
                    // The set is a TreeSet ordered by Size.compareTo, so the smallest area comes
                    // first.
                    sizes.add(size);
                    return true;
                }
            }
        }
        // None of the existing ratio matches the provided size; add a new key
        final SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        // The new key is built from this size's own width and height.
        mRatios.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    /**
     * Removes all the sizes stored in this map.
     */
    public void clear() {
        mRatios.clear();
    }

    public boolean isEmpty() {
        return mRatios.isEmpty();
    }

    /**
     * @return all the {@link AspectRatio}s contained in this collection.
     */
    public Set<AspectRatio> ratios() {
        return (Set<AspectRatio>) (Set) mRatios.keySet();
    }

    public void remove(AspectRatio ratio) {
        mRatios.remove(ratio);
    }

    /**
     * Return all the {@link Size}s for the given {@link AspectRatio}.
     *
     * @param ratio The given aspect ratio.
     * @return Sizes of the given aspect ratio.
     */
    public SortedSet<Size> sizes(AspectRatio ratio) {
        // A ratio with no entry yields null, since null is the default passed.
        return (SortedSet<Size>) mRatios.getOrDefault(ratio, null);
    }

}
