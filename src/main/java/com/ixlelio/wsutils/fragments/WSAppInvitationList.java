/*
 * Hosts a two-tab pager of invitation lists under a sliding tab strip. onCreateView builds the
 * view once and keeps it: createFragments fills the parallel fragment and title lists,
 * createViewPager binds them to the pager and styles the tabs, and adaptView shifts the tabs and
 * pager down once layout has run. The page listener keeps mActualPosition current, so the first
 * tab's callback can advance one page and a rebuilt pager reopens on the last selected tab. Login,
 * logout and refresh events are passed on to the child lists.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTSlidingTabLayout;
import com.ixlelio.gntutils.widgets.TabColorizer;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.qr.WSSubscriptionListFragment;
import com.ixlelio.wsutils.helper.TabPagerAdapter;


import java.util.ArrayList;

/**
 * Fragment used for show App Invitation List
 */

public class WSAppInvitationList extends WSBaseFragment {

    private static final String TAG = WSAppInvitationList.class.getName();

    private ViewPager mViewPager;
    private TabPagerAdapter mWSFragmentPagerAdapter;
    private GNTSlidingTabLayout mSlidingTabLayout;
    private DefaultSettings mSettings;
    private View mView, mEmptyView;
    private ArrayList<WSBaseFragment> mFragments;
    private ArrayList<String> mTitles;

    /**
     * Index of the selected tab, kept current by mOnPageChangeListener; 0 opens the first ("mine")
     * tab.
     */
    private int mActualPosition = 0;
    /**
     * Set before the fragment is shown; adaptView reads it to decide whether the settings' top
     * margin is added above the tabs and pager.
     */
    private boolean mHasTopMargin = false;

    /**
     * The margin flag is set on the new instance directly through its setter, not through a
     * Bundle.
     */
    public static WSAppInvitationList newInstance(boolean hasTopMargin) {
        WSAppInvitationList WSAppInvitationList = new WSAppInvitationList();
        WSAppInvitationList.setHasTopMargin(hasTopMargin);
        return WSAppInvitationList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null, in which case onCreateView inflates the layout but builds neither the tabs
        // nor the pager.
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so after the first call only the pager adapter is rebuilt
        // and bound to the current child fragment manager.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_multi_invitation_list, container, false);

            View parentView = mView.findViewById(WsUtilsViewIds.multipage_parent);
            // Kept hidden until createViewPager has wired the pager and makes it visible.
            mView.setVisibility(View.GONE);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);

            mViewPager = mView.findViewById(WsUtilsViewIds.pager);
            mSlidingTabLayout = mView.findViewById(WsUtilsViewIds.sliding_tabs);

            if (mSettings != null) {
                ColorScheme colorScheme = mSettings.getColorScheme();
                AppColors colors = mSettings.getColors();
                // Both DARK and LIGHT use the dark primary color; any other scheme leaves the
                // layout's own background.
                switch (colorScheme) {
                    case DARK:
                    case LIGHT:
                        parentView.setBackgroundColor(colors.getDark_primary_color());
                        break;
                }

                try {
                    createFragments();
                    createViewPager();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // The existing fragment list is reused, so the tabs keep their state while the
                // adapter is rebuilt for the new view.
                if (mFragments.size() > 0) {
                    mWSFragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
                    mViewPager.setAdapter(mWSFragmentPagerAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mView;
    }

    private void createFragments() {
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();

        // First tab; its callback moves the pager one page past the selected one, e.g. from tab 0
        // to the second tab.
        mFragments.add(WSSubscriptionListFragment.newInstance(true, "none", 0, new AppListCallback() {
            @Override
            public void onChangeTab() {
                if (mViewPager != null) {
                    try {
                        mViewPager.setCurrentItem(mActualPosition + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, false));
        mFragments.add(WSInvitationList.newInstance(0, true));

        // Titles are added in the same order as the fragments, so index 0 is "mine" and index 1 is
        // "all".
        mTitles.add(getString(StringResources.app_invitation_list_title_mine));
        mTitles.add(getString(StringResources.app_invitation_list_title_all));
    }

    private void createViewPager() {

        // Runs only while the fragment has a host, which getChildFragmentManager and getContext
        // need.
        if (getHost() != null) {
            try {
                if (mFragments.size() > 0) {
                    mViewPager = mView.findViewById(WsUtilsViewIds.pager);
                    mWSFragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
                    mViewPager.setAdapter(mWSFragmentPagerAdapter);

                    mViewPager.addOnPageChangeListener(mOnPageChangeListener);
                    // Reopens the tab recorded by the page listener, or the first tab on a fresh
                    // instance.
                    mViewPager.setCurrentItem(mActualPosition);
                    // The tab strip is attached only after the adapter is set, so it can build one
                    // tab per page.
                    mSlidingTabLayout.setViewPager(mViewPager, true);
                    mSlidingTabLayout.setCustomTabView(R.layout.customtab, WsUtilsViewIds.textView1);
                    mSlidingTabLayout.setSelectedIndicatorColors(ColorResources.White);
                    mSlidingTabLayout.setBackgroundColor(ThemeColorUtils.getBackgroundColor(getContext()));
                    mSlidingTabLayout.setCustomTabColorizer(new TabColorizer() {
                        @Override
                        public int getDividerColor(int position) {
                            // Returning 0 gives the dividers a fully transparent color.
                            return 0;
                        }

                        @Override
                        public int getIndicatorColor(int position) {
                            return (mSettings != null) ? mSettings.getSettings().getStyle().getColors().getAccent_color() : 0;
                        }
                    });

                    adaptView();
                } else {
                    mViewPager.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }

                mView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after layout because the pager's top margin depends on the tab strip's measured height,
     * which is 0 before measuring.
     */
    private void adaptView() {
        if (mSlidingTabLayout != null) {
            mSlidingTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasTopMargin) {
                        try {
                            RelativeLayout.LayoutParams tabsParams = (RelativeLayout.LayoutParams) mSlidingTabLayout.getLayoutParams();
                            tabsParams.setMargins(0, mSettings.getTopMargin(getContext()), 0, 0);
                            mSlidingTabLayout.setLayoutParams(tabsParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Posting again queues the pager update behind the tab margin change on the UI
                    // thread's message queue.
                    mSlidingTabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                            int tabHeight = mSlidingTabLayout.getMeasuredHeight();
                            // The pager sits under the tabs, e.g. a 56 px top margin plus 48 px
                            // tab height gives a 104 px pager margin; the top margin is added only
                            // when mHasTopMargin is true.
                            layoutParams.setMargins(0, (mHasTopMargin ? mSettings.getTopMargin(getContext()) : 0) + tabHeight, 0, 0);
                            mViewPager.setLayoutParams(layoutParams);
                            mViewPager.invalidate();
                        }
                    });
                }
            });
        }
    }


    @Override
    public void onLoggedIn() {
        // Only children of the two known list types receive the event; each call has its own try
        // block, so one failing child does not stop the rest.
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                try {
                    if (mFragments.get(i) instanceof WSInvitationList) {
                        mFragments.get(i).onLoggedIn();
                    }

                    if (mFragments.get(i) instanceof WSSubscriptionListFragment) {
                        mFragments.get(i).onLoggedIn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onLoggedOut() {
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                try {
                    if (mFragments.get(i) instanceof WSInvitationList) {
                        mFragments.get(i).onLoggedOut();
                    }

                    if (mFragments.get(i) instanceof WSSubscriptionListFragment) {
                        mFragments.get(i).onLoggedOut();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void refresh() {
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                try {
                    if (mFragments.get(i) instanceof WSInvitationList) {
                        mFragments.get(i).refresh();
                    }

                    if (mFragments.get(i) instanceof WSSubscriptionListFragment) {
                        mFragments.get(i).refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setHasTopMargin(boolean mHasTopMargin) {
        this.mHasTopMargin = mHasTopMargin;
    }

    /**
     * Change page listener. It keeps track of the selected page
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mActualPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Callback used to switch to the next tab
     */
    public interface AppListCallback {
        void onChangeTab();
    }
}
