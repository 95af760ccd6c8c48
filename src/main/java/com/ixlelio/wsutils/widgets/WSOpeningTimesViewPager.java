/*
 * ViewPager that pages through opening times. setContent pads the pager, builds an
 * OpeningTimesPagerAdapter holding the given items, and installs it together with a page listener.
 * The pager has no adapter until setContent is called.
 */
package com.ixlelio.wsutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.wsutils.adapter.OpeningTimesPagerAdapter;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.ContentTime;

import java.util.ArrayList;

public class WSOpeningTimesViewPager extends ViewPager {


    private OpeningTimesPagerAdapter openingTimesAdapter;
    protected BaseWSActivity mActivity;


    public WSOpeningTimesViewPager(Context context) {
        super(context);
    }

    public WSOpeningTimesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(BaseWSActivity activity, ArrayList<ContentTime> times) {


        this.mActivity = activity;

        // Adds 24 dp of horizontal padding on each side, converted to pixels, with no vertical
        // padding.
        setPadding(AppUtils.convertDpToPixel(24), AppUtils.convertDpToPixel(0), AppUtils.convertDpToPixel(24), AppUtils.convertDpToPixel(0));
        openingTimesAdapter = new OpeningTimesPagerAdapter(getContext(), mActivity);
        openingTimesAdapter.setItems(times);
        this.setAdapter(openingTimesAdapter);


        // Each call adds another listener, so repeated setContent calls leave several listeners
        // attached.
        this.addOnPageChangeListener(new OpeningTimesPageListener(this));

    }

}
