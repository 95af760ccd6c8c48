/*
 * Shows a content's items in a swiping pager stripe set up by the parent pager-stripe fragment,
 * and stops the stripe's automatic rotation as soon as the user touches an item.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Content;

public class WSLinkStripeFragment extends WSContentPagerStripeFragment {

    public static WSLinkStripeFragment newInstance(Content content, Boolean showTitle)
    {
        WSLinkStripeFragment f = new WSLinkStripeFragment();

        f.mContent = content;
        f.showTitle = showTitle;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent's view creation runs first. Its return value is not used, because the view
        // handed back at the end is read from mView.
        super.onCreateView(inflater, container, savedInstanceState);

        super.setupViewPager(WsUtilsViewIds.contentpager_viewpager,
            "wslinkstripe",
            146,
            16,
            0,
            24,
            0,
            false,
            true,
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            }
        );
        // Returning false leaves the touch unconsumed, so the item's own tap handling still runs
        // after rotation is stopped.
        mAdapter.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopRotation();
                return false;
            }
        };

        return  mView;
    }
}
