/*
 * Image teaser stripe shown as a pager. The factory shuffles the items once and stores the
 * content. onCreateView inflates its own teaser layout a single time instead of calling the base,
 * then configures the pager with the "wsteaserimagestripe" type, zero size and spacing values,
 * both flags false and a page listener that does nothing.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.objects.Content;

import java.util.Collections;

public class WSTeaserImageStripeFragment extends WSContentPagerStripeFragment {
    public static WSTeaserImageStripeFragment newInstance(Content content, Boolean showTitle) {
        WSTeaserImageStripeFragment fragment = new WSTeaserImageStripeFragment();
        // Shuffles in place, so the caller's content object, and anything else holding the same
        // list, sees the new order. Each factory call gives a fresh random order.
        Collections.shuffle(content.getSubcontent());
        fragment.mContent = content;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once. The pager setup below still runs on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.view_wsteaserimagestripe, container, false);
        }

        super.setupViewPager(WsUtilsViewIds.teaserimagestripe_viewpager, "wsteaserimagestripe", 0, 0, 0,0,0,false, false, new ViewPager.OnPageChangeListener() {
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

        return mView;
    }
}
