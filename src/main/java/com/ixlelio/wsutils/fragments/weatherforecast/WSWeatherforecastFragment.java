/*
 * Shows a content's weather forecasts as pages in a ViewPager. newInstance keeps the content both
 * in a field and as JSON in the arguments, and onCreate rebuilds the field from that JSON when it
 * is missing. onCreateView inflates the layout only on its first call and keeps the root view. On
 * that first call it also fills a WeatherForecastPagerAdapter with the content's forecast list and
 * attaches it to the pager.
 */
package com.ixlelio.wsutils.fragments.weatherforecast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.WeatherForecastPagerAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;

public class WSWeatherforecastFragment extends WSBaseFragment {

  ///////////////////////////////////////////////////////////////////////////
  // HOUSEKEEPING
  ///////////////////////////////////////////////////////////////////////////

  private Content mContent;
  private View mView;
  private ViewPager mViewPager;
  private WeatherForecastPagerAdapter mAdapter;

  ///////////////////////////////////////////////////////////////////////////
  // STATIC
  ///////////////////////////////////////////////////////////////////////////

  public static WSWeatherforecastFragment newInstance(Content content, boolean isInWebView) {
    // A copy of the content in the arguments outlives recreation through the empty constructor.
    WSWeatherforecastFragment f = new WSWeatherforecastFragment();
    f.mContent = content;
    Bundle args = new Bundle();
    args.putString("content", new Gson().toJson(content));
    f.setArguments(args);
    return f;
  }

  ///////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  ///////////////////////////////////////////////////////////////////////////

  private void setupViewPager() {

    // Pads the pager 32 dp on the left and right, converted to pixels for the screen density, with
    // no vertical padding.
    mViewPager.setPadding(AppUtils.convertDpToPixel(32), 0, AppUtils.convertDpToPixel(32), 0);
    mAdapter = new WeatherForecastPagerAdapter(getContext(), mActivity);

    // Without content the adapter is attached with no items set, so the pager shows no pages.
    if (mContent != null) {
      ArrayList<Content.Settings.WeatherForecast> items = mContent.getSettings().getWeatherForecasts();
      mAdapter.setItems(items);
    }

    mViewPager.setAdapter(mAdapter);
    // Every callback only writes a debug log line; paging itself does not depend on this listener.
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        Logger.debug("onPageSelected");
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.debug("onPageScrolled");
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        Logger.debug("onPageScrollStateChanged");
      }
    });
  }

  ///////////////////////////////////////////////////////////////////////////
  // OVERRIDE METHODS
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only a fragment whose field is still null parses the JSON argument back. An instance that
    // newInstance set up directly skips the parse and keeps the object it was given.
    if (mContent == null && getArguments() != null) {
      mContent = new Gson().fromJson(getArguments().getString("content"), Content.class);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // The view is inflated once and reused. Later calls return the same pager and adapter instead
    // of inflating and filling them again.
    if (mView == null) {
      mView = inflater.inflate(R.layout.fragment_weatherforecast, container, false);
      mViewPager = mView.findViewById(WsUtilsViewIds.weatherforcast_detail_viewpager);
      setupViewPager();
    }

    return mView;
  }
}
