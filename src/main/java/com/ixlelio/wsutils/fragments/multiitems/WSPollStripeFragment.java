/*
 * Poll stripe shown as a pager. The factory stores the content and title flag, and onCreateView
 * lets the base build the view, then configures the inherited pager with the "wspollstripe" type,
 * fixed size and spacing values, and a page listener that does nothing. Any touch on a page stops
 * the automatic rotation.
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

public class WSPollStripeFragment extends WSContentPagerStripeFragment {
    public static WSPollStripeFragment newInstance(Content content, Boolean showTitle) {
        WSPollStripeFragment fragment = new WSPollStripeFragment();
        fragment.mContent = content;
        fragment.showTitle = showTitle;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must follow the base onCreateView, which provides the view this pager lives in.
        super.setupViewPager(WsUtilsViewIds.contentpager_viewpager, "wspollstripe", 146, 16, 0,24,0,false, true, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Stops rotation as soon as the user touches a page. Returning false leaves the touch
        // unconsumed, so the page still handles it.
        mAdapter.touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                stopRotation();
                return false;
            }
        };
        return mView;
    }
}
