/*
 * Shows a content's subitems, or a location teaser's header images, in a ViewPager. The pager can
 * auto-rotate or jump to the item nearest the device. onCreateView inflates the layout once, and
 * the caller must then call setupViewPager, which sizes the pager in dp, builds the adapter and
 * prefers rotation when both flags are set. Rotation runs on a one-thread scheduled executor that
 * posts page changes to the UI thread, and it is shut down in onDestroy.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixlelio.gntutils.AppAppearance;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.location.LocationCallback2;
import com.ixlelio.gntutils.location.LocationHelper;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.StripePagerAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WSContentPagerStripeFragment extends WSBaseFragment {


    protected ViewPager viewPager;
    protected StripePagerAdapter mAdapter;
    public Content mContent;
    public TextView mTitleTextView;
    public View mView;
    public Boolean showTitle = false;
    /**
     * Drives auto-rotation; null until startRotation and replaced on each restart.
     */
    ScheduledThreadPoolExecutor executor;
    /**
     * Set by scrollToLocation and read later by its delayed runnable; -1 before any lookup.
     */
    int closestPosition = -1;

    boolean mShouldScrollToNearest = false;
    boolean mShouldAutoRotate = false;
    int mAutoRotateIntervalInSeconds = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView outlives view recreation, so the inflate and the title setup happen only on the
        // first call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.view_contentpagerstripe, container, false);
            if(this.showTitle){
                setupTitle();
            }
        }
        return this.mView;
    }

    public void scrollToLocation(Location location) {
        // Passes 20 to the closest-content helper.
        closestPosition = Content.getClosestContentPosition(mContent.getSubcontent(), location, 20);
        // A no-argument Handler binds to the calling thread's looper, so this must run on a looper
        // thread such as the main thread. The page change then happens 250 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                viewPager.setCurrentItem(closestPosition);
            }
        }, 250);
    }

    public void scrollToNearest()
    {
        // If the fresh lookup fails, the helper's cached lastKnownLocation is used instead.
        LocationHelper.getLastLocation(mActivity, new LocationCallback2() {
            @Override
            public void onLocated(Location location) {
                scrollToLocation(location);
            }

            @Override
            public void onLocatedFailure() {
                scrollToLocation(LocationHelper.lastKnownLocation);
            }
        });
    }



    public void setAdapterItems(String stripeType){
        // A location teaser shows only the header-type URLs of the second subitem, so URLs typed
        // header, website, header give two images. With fewer than two subitems the adapter gets
        // no items.
        if ("wslocationteaserstripe".equals(stripeType)) {
            if (mContent.getSubcontent().size() > 1) {
                ArrayList<Content.URL> urls = mContent.getSubcontent().get(1).getUrls();
                ArrayList<Content.URL> headerImages = new ArrayList<Content.URL>();
                for(int i = 0; i< urls.size(); i++){
                    Content.URL url = urls.get(i);
                    if (url.getType().equals("header")){
                        headerImages.add(url);
                    }
                }
                mAdapter.setUrlItems(headerImages);
            }
        } else {
            mAdapter.setContentItems(mContent.getSubcontent());
        }

    }

    public void setupTitle(){
        this.mTitleTextView = (TextView) this.mView
                .findViewById(WsUtilsViewIds.multiitem_contentstripe_title);
        this.mTitleTextView.setText(mContent.getTitle());

        ThemeColorUtils.setFontType(mTitleTextView, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);

        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        if (defaultSettings != null
                ) {
            // A failure while reading the style is printed and leaves the current text color, and
            // the size and visibility below are still applied.
            try {
                AppColors appColors = defaultSettings.getSettings().getStyle().getColors();
                AppAppearance appAppearance = defaultSettings.getSettings().getStyle().getAppearance();

                switch (appAppearance.getColor_scheme()) {
                    case WHITE:
                    case LIGHT:
                        this.mTitleTextView.setTextColor(appColors.getPrimary_color());
                        break;
                    case BLACK:
                    case DARK:
                        this.mTitleTextView.setTextColor(appColors.getText_icons_color());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        ThemeColorUtils.setTextSize(this.mTitleTextView, 26.0F, mActivity);
        this.mTitleTextView.setVisibility(View.VISIBLE);
    }

    public void setupViewPager(int viewPagerRessource, String stripeType, int heightDP, int paddingLeftDP, int paddingTopDP, int paddingRightDP, int paddingBottomDP, boolean shouldScrollToNearest,  boolean shouldAutoRotate, ViewPager.OnPageChangeListener onPageChangeListener) {
        // One try covers every step, so a failure such as a missing view id is logged and the
        // remaining steps are skipped.
        try {
            mShouldScrollToNearest = shouldScrollToNearest;
            mShouldAutoRotate = shouldAutoRotate;
            viewPager = mView.findViewById(viewPagerRessource);

            ViewGroup.LayoutParams pagerLayoutParams = viewPager.getLayoutParams();
            pagerLayoutParams.height = AppUtils.convertDpToPixel(heightDP);
            viewPager.setLayoutParams(pagerLayoutParams);
            viewPager.setPadding(AppUtils.convertDpToPixel(paddingLeftDP), AppUtils.convertDpToPixel(paddingTopDP), AppUtils.convertDpToPixel(paddingRightDP), AppUtils.convertDpToPixel(paddingBottomDP));

            mAdapter = new StripePagerAdapter(this.getContext(), mActivity, stripeType, appPageId);
            setAdapterItems(stripeType);

            viewPager.setAdapter(mAdapter);
            viewPager.addOnPageChangeListener(onPageChangeListener);

            //Content collection style = auto rotate
            if (mShouldAutoRotate){
                startRotation();
            }

            //Content event style = scroll to nearest
            else if (mShouldScrollToNearest) {
                scrollToNearest();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public void startRotation() {
        // Advances the pager every mAutoRotateIntervalInSeconds seconds; a previous rotation is
        // stopped first.
        stopRotation();
        // A new executor is needed each time, since a shut-down executor cannot accept tasks
        // again.
        executor = new ScheduledThreadPoolExecutor(1);
        // With the default of 5, the first advance comes 5 seconds after start and then every 5
        // seconds.
        executor.scheduleAtFixedRate(new WSContentPagerStripeRotationTask(), mAutoRotateIntervalInSeconds, mAutoRotateIntervalInSeconds, TimeUnit.SECONDS);
    }

    public void stopRotation(){
        // Calling this again on an executor that is already shut down has no effect.
        if (executor != null) executor.shutdownNow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRotation();
    }

    /**
     * Used only as a Runnable; it is scheduled on the executor, not on a Timer.
     */
    public class WSContentPagerStripeRotationTask extends TimerTask {

        @Override
        public void run() {
            // Wraps to the first page after the last: with 4 pages, position 3 goes to 0 because 3
            // + 1 >= 4. The change runs on the UI thread, since the executor thread must not touch
            // views.
            mActivity.runOnUiThread(() -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1 >= mAdapter.getCount() ? 0 : viewPager.getCurrentItem() + 1));
        }
    }
}
