/*
 * Builds a horizontally scrolling row of tab views, one for each page of a ViewPager's adapter,
 * and scrolls the row so the chosen tab sits near the left edge. Each setViewPager overload first
 * clears the strip and records the pager and any options. It then installs a TabPageChangeListener
 * on the pager and calls populateTabStrip, which fills the strip with views titled from the
 * adapter. Because options such as equal distribution, title size and a custom tab layout are read
 * while the tabs are built, they must be set before setViewPager is called. Public static helpers
 * let code outside an instance reach its private state and its scrolling.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlelio.gntutils.ThemeColorUtils;

/**
 * Horizontally scrolling strip of tabs whose titles come from the adapter of a
 * {@link ViewPager}.
 */
public class GNTSlidingTabLayout extends HorizontalScrollView {

    /**
     * Padding in dp for default tabs. It is converted to pixels with the screen density in
     * createDefaultTabView.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;

    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * Gap in dp left to the left of a tab when scrolling to it. The constructor converts it to
     * pixels as mTitleOffset.
     */
    private static final int TITLE_OFFSET_DIPS = 24;

    private static final String TAG = "GNTSlidingTabLayout";

    /**
     * Single child of this scroll view, and the parent of every tab view.
     */
    private final SlidingTabStrip mTabStrip;

    private int mTitleOffset;

    /**
     * Zero means no custom layout, so populateTabStrip falls back to createDefaultTabView.
     */
    private int mTabViewLayoutId;

    private int mTabViewTextViewId;

    private ViewPager mViewPager;

    /**
     * Only stored here and returned by getPageChangeListener. It is not registered on the pager by
     * this class.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    /**
     * Applied in dip units to each title in populateTabStrip. That replaces the 12 sp that
     * createDefaultTabView sets.
     */
    private int mTitleSize = 12;

    private boolean mEqualDistribution = false;

    private boolean mIsAdded = false;

    public GNTSlidingTabLayout(Context context) {
        this(context, null);
    }

    public GNTSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GNTSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // For example, a density of 2 gives an offset of 24 × 2 = 48 px.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);
        // With setFillViewport(true), a strip of MATCH_PARENT width is stretched to at least the
        // width of the scroll view.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    // Static helpers exposing internal state
    public static SlidingTabStrip getTabStrip(GNTSlidingTabLayout layout) {
        return layout.mTabStrip;
    }

    public static ViewPager getViewPager(GNTSlidingTabLayout layout) {
        return layout.mViewPager;
    }

    public static ViewPager.OnPageChangeListener getPageChangeListener(GNTSlidingTabLayout layout) {
        return layout.mViewPagerPageChangeListener;
    }

    public static void markAdded(GNTSlidingTabLayout layout) {
        layout.mIsAdded = true;
    }

    public static void scrollTabTo(GNTSlidingTabLayout layout, int tabIndex, int positionOffset) {
        layout.scrollToTab(tabIndex, positionOffset);
    }

    public static void distributeItemViews(GNTSlidingTabLayout layout, TextView tv, int paddingY) {
        layout.setItemViewsWithDistribtion(tv, paddingY);
    }

    /**
     * Sets the horizontal padding so that the text width plus both paddings equals half the screen
     * width: paddingX = widthPixels/4 − textWidth/2. For example, with 1080 px and a 200 px title,
     * 270 − 100 = 170 px on each side, and 200 + 340 = 540.
     */
    private void setItemViewsWithDistribtion(TextView tv, int paddingY) {
        String text = tv.getText().toString();
        Rect coords = new Rect();
        TextPaint paint = tv.getPaint();
        // Measures the glyph bounds of the current text with the view's own paint. The text
        // therefore has to be set before this runs.
        paint.getTextBounds(text, 0, text.length(), coords);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int deduct = (coords.width()/2);
        int paddingX = (width/2)/2 -deduct;

        tv.setPadding(paddingX,paddingY,paddingX,paddingY);
        tv.invalidate();
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDividerColors(int... colors) {
        mTabStrip.setDividerColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first means calling setViewPager again rebuilds the tabs instead of adding a
        // second set. A null pager leaves the strip empty.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            // setOnPageChangeListener keeps a single listener on the pager, so this replaces any
            // listener set there earlier.
            viewPager.setOnPageChangeListener(new TabPageChangeListener(this, 0));
            populateTabStrip();
        }
    }

    public void setViewPager(ViewPager viewPager, boolean equalDistribute) {
        mTabStrip.removeAllViews();
        // This overload and the one below change mEqualDistribution. The one-argument overload
        // keeps the earlier value.
        mEqualDistribution = equalDistribute;
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new TabPageChangeListener(this, 0));
            populateTabStrip();
        }
    }

    public void setViewPager(ViewPager viewPager, boolean equalDistribute, int titleSize) {
        mTabStrip.removeAllViews();
        mEqualDistribution = equalDistribute;
        mTitleSize = titleSize;
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new TabPageChangeListener(this, 0));
            populateTabStrip();
        }
    }

    public TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        // populateTabStrip sets the title only after this method returns. Posting defers the
        // padding work until later on the UI thread, after the text is in place. The vertical
        // padding is passed along with it.
        if (mEqualDistribution) {
            textView.post(new DistributeRunnable(this, textView, padding));
        } else {
            textView.setPadding(padding, padding, padding, padding);
        }

        return textView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mViewPager != null) {
            // Scrolls so that the pager's current tab is in view once the layout is attached.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Called only after setViewPager has checked that mViewPager is not null. If the adapter is
     * null, no tabs are added.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener(this, 0);

        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View tabView = null;
                TextView tabTitleView = null;

                // The inflated view takes layout params from mTabStrip but is not attached yet
                // (false). addView at the end of the loop attaches it.
                if (mTabViewLayoutId != 0) {
                    // If there is a custom tab view layout id set, try and inflate it
                    tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip,
                            false);
                    tabTitleView = tabView.findViewById(mTabViewTextViewId);
                }

                if (tabView == null) {
                    tabView = createDefaultTabView(getContext());
                }

                // If the custom layout has no view with mTabViewTextViewId, the root is used as
                // the title when it is a TextView. A default tab view always is one.
                if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                    tabTitleView = (TextView) tabView;
                }

                if (tabTitleView != null) {
                    tabTitleView.setText(adapter.getPageTitle(i));
                    tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mTitleSize);
                    tabTitleView.setTextColor(ThemeColorUtils.getTitleTextColor(getContext()));
                    ThemeColorUtils.setFontType(tabTitleView, GNTTextView.FONT_TYPE_REGULAR,null);
                }

                // One click listener instance is shared by every tab.
                tabView.setOnClickListener(tabClickListener);

                mTabStrip.addView(tabView);
            }
        }
    }

    /**
     * Returns without scrolling if the strip is empty or tabIndex is outside 0..childCount−1.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Only the first tab with no offset skips mTitleOffset. For example, a tab whose left
            // edge is at 400 px, with offset 0 and a title offset of 48, scrolls to 352.
            // HorizontalScrollView clamps the value to its scroll range.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= mTitleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * The next setViewPager builds default tab views. The text view id is left as it was.
     */
    public void resetTabViewLayoutId() {
        mTabViewLayoutId = 0;
    }

    /**
     * Takes effect only on the next setViewPager, because the existing tabs are not rebuilt here.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }
}
