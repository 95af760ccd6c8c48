/*
 * Quote stripe shown as a pager, set up like the poll stripe but with the "wsquotestripe" type and
 * a size value of 320. The base builds the view first, then the pager is configured with a page
 * listener that does nothing. Touching any page stops the automatic rotation.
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

public class WSQuoteStripeFragment extends WSContentPagerStripeFragment {
    public static WSQuoteStripeFragment newInstance(Content content, Boolean showTitle) {
        WSQuoteStripeFragment fragment = new WSQuoteStripeFragment();
        fragment.mContent = content;
        fragment.showTitle = showTitle;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must follow the base onCreateView, which provides the view holding the pager.
        super.setupViewPager(WsUtilsViewIds.contentpager_viewpager, "wsquotestripe", 320, 16, 0,24,0, false, true, new ViewPager.OnPageChangeListener() {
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

        // Set after the pager setup so that it lands on the adapter that setup produced. Returning
        // false lets the page still receive the touch.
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
