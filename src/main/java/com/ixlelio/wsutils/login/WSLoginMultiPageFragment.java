/*
 * Shows the login and register pages in a ViewPager with a sliding tab strip above it.
 * onCreateView inflates the layout and finds the pager and tab strip. createFragments then builds
 * both pages with their titles, attaches them through a LoginPagerAdapter, and wires and styles
 * the tab strip. adaptView then posts a TabLayoutSetupRunnable to the tab strip, and the static
 * accessors give it and other helpers the pager and tab strip.
 */
package com.ixlelio.wsutils.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.widgets.GNTSlidingTabLayout;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.util.ArrayList;

public class WSLoginMultiPageFragment extends BaseLoginFragment {

    private static final String TAG = "WSLoginMultiPageFragment";

    private ArrayList<BaseLoginFragment> mFragments;
    private ArrayList<String> mTitles;

    protected LoginPagerAdapter mWSFragmentPagerAdapter;
    private ViewPager mViewPager;
    private GNTSlidingTabLayout mSlidingTabLayout;

    /**
     * Does nothing if the tab strip was not found. Posting defers the runnable until the UI thread
     * finishes its current work, so it runs after the tab strip has been set up.
     */
    private void adaptView() {

        if (mSlidingTabLayout != null) {

            mSlidingTabLayout.post(new TabLayoutSetupRunnable(this));
        }
    }

    public static GNTSlidingTabLayout getSlidingTabLayout(WSLoginMultiPageFragment fragment) {
        return fragment.mSlidingTabLayout;
    }

    public static ViewPager getViewPager(WSLoginMultiPageFragment fragment) {
        return fragment.mViewPager;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static WSLoginMultiPageFragment newInstance() {

        return new WSLoginMultiPageFragment();
    }

    /**
     * Must run after onCreateView has assigned mViewPager and mSlidingTabLayout, because both are
     * used here directly. Pages and titles are matched by index, so login at 0 and register at 1
     * must stay in the same order in both lists. setCurrentItem(0) opens the login page.
     */
    public void createFragments() {
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();

        mFragments.add(LoginFragment.newInstance());
        mFragments.add(RegisterFragment.newInstance());

        mTitles.add(getString(StringResources.title_login));
        mTitles.add(getString(StringResources.title_register));

        if (mFragments.size() > 0) {
            mWSFragmentPagerAdapter = new LoginPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
            mViewPager.setAdapter(mWSFragmentPagerAdapter);
            mViewPager.setCurrentItem(0);

            // The tab padding is 12, or 20 when the smallest width is at least 720. For example, a
            // smallest width of 600 keeps 12, and 720 gives 20.
            int padding = 12;
            if (AppUtils.getSmallestWidth(mActivity) >= 720) {
                padding = 20;
            }
            mSlidingTabLayout.setViewPager(mViewPager, true, padding);
            mSlidingTabLayout.setCustomTabView(R.layout.customtab, WsUtilsViewIds.textView1);
            mSlidingTabLayout.setSelectedIndicatorColors(ColorResources.White);
            mSlidingTabLayout.setCustomTabColorizer(new IndicatorColorProvider(this));

            adaptView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_multipage, container, false);

        // Any exception during lookup or page setup is printed, and the inflated view is still
        // returned.
        try {
            mViewPager = (ViewPager) view.findViewById(WsUtilsViewIds.pager);
            mSlidingTabLayout = (GNTSlidingTabLayout) view.findViewById(WsUtilsViewIds.sliding_tabs);

            createFragments();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
