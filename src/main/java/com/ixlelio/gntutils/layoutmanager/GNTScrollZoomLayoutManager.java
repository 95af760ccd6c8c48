package com.ixlelio.gntutils.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list whose items shrink the further they are from the middle of the list, so the
 * centred item is shown full size. The given spacing in pixels is kept free at both ends.
 */
public class GNTScrollZoomLayoutManager extends LinearLayoutManager {

    private static final float SHRINK_AMOUNT = 0.15f;
    private static final float SHRINK_DISTANCE = 0.9f;

    private final int mSpacing;

    public GNTScrollZoomLayoutManager(Context context, int spacing) {
        super(context, HORIZONTAL, false);
        mSpacing = spacing;
    }

    @Override
    public int getPaddingLeft() {
        // LinearLayoutManager lays out and scrolls within these getters, so the spacing works
        // without padding set on the view.
        return super.getPaddingLeft() + mSpacing;
    }

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight() + mSpacing;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Each layout pass and each scroll moves items, so the scales are set again after both.
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    /**
     * An item in the middle keeps scale 1; at 90% of the width away it is 15% smaller.
     */
    private void scaleChildren() {
        float midpoint = getWidth() / 2f;
        // Shrinking stops at 0.9 of half the width. On a 1000 px list, an item 450 px or more from
        // the centre is at 0.85, and one 225 px away is at 0.925.
        float d1 = SHRINK_DISTANCE * midpoint;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMidpoint = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f;
            float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
            float scale = 1f - SHRINK_AMOUNT * d / d1;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
