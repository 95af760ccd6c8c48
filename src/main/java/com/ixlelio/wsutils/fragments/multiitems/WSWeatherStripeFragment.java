package com.ixlelio.wsutils.fragments.multiitems;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Content;

/**
 * Weather stripe shown as a pager. The factory stores the title flag and content, and onCreateView
 * lets the base build the view, then configures the pager with the "wsweatherstripe" type and the
 * same size and spacing values as the poll stripe, but with the two flags reversed. Unlike the
 * poll and quote stripes, it sets no touch listener.
 */
public class WSWeatherStripeFragment extends WSContentPagerStripeFragment {
    public static WSWeatherStripeFragment newInstance(Content content, Boolean showTitle) {
        WSWeatherStripeFragment fragment = new WSWeatherStripeFragment();
        fragment.showTitle = showTitle;
        fragment.mContent = content;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must follow the base onCreateView, which provides the view holding the pager.
        super.setupViewPager(WsUtilsViewIds.contentpager_viewpager, "wsweatherstripe", 146, 16, 0,24,0,true, false, new ViewPager.OnPageChangeListener() {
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

    @Override
    public void selectedOnHotBar(boolean setFocus) {
        // The base behaviour runs first. The check that follows has no body, so nothing else
        // happens.
        super.selectedOnHotBar(setFocus);
        if (mContent.getSubcontent().size() > 0) {

        }
    }
}
