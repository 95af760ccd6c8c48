/*
 * Gives a ScrollView the theme background color in each constructor, and skips this in the layout
 * editor. It forwards every scroll change to one optional ScrollListener as a horizontal and
 * vertical delta.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ixlelio.gntutils.ThemeColorUtils;

public class GNTScrollView extends ScrollView {

    private static final String TAG = "GNTScrollView";
    private ScrollListener mOnScrollChangedListener;

    public GNTScrollView(Context context) {
        super(context);
        if (!isInEditMode()) {
            ThemeColorUtils.setBackgroundColor(getContext(), this);
        }
    }

    public GNTScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            ThemeColorUtils.setBackgroundColor(getContext(), this);
        }
    }

    public GNTScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            ThemeColorUtils.setBackgroundColor(getContext(), this);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mOnScrollChangedListener != null) {
            // Passes deltas, not positions. Scrolling from y 100 to 140 reports (0, 40), and
            // scrolling back up reports negative values.
            mOnScrollChangedListener.onScrollChanged(l - oldl, t - oldt);
        }
    }

    /**
     * Only one listener is kept, so a new call replaces the previous one and null turns reporting
     * off.
     */
    public void setOnScrollChangedListener(ScrollListener listener) {
        mOnScrollChangedListener = listener;
    }
}
