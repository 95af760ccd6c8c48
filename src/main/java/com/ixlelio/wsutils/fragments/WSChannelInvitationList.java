/*
 * Hosts two tabs in a ViewPager: the user's subscriptions and all channel invitations. onCreate
 * picks up the shared settings. onCreateView inflates a root that stays hidden, colours the
 * background by colour scheme, and builds the fragments and then the pager only when settings
 * exist. createViewPager reveals the root and schedules adaptView to shift the tabs and pager
 * below the top bar. mActualPosition tracks the selected page, and refresh and login or logout
 * events are forwarded to the child fragments.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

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

@SuppressWarnings("TryWithIdenticalCatches")
public class WSChannelInvitationList extends WSBaseFragment {
	private static final String TAG = WSChannelInvitationList.class.getName();
    private RelativeLayout mParentView;
    private DefaultSettings mSettings;
	private boolean mHasTopMargin = false;
	/**
	 * Index of the selected page, kept by onPageSelected. It is used to reselect that page when
	 * the pager is built and to move one page on from the subscription callback.
	 */
	private int mActualPosition = 0;

	// VIEW
	private View mView;
	private View mEmptyView;
	
	// FRAGMENTS
	private ViewPager mViewPager;
	private TabPagerAdapter mWSFragmentPagerAdapter;
	/**
	 * mFragments and mTitles are parallel lists: the title at an index labels the fragment at the
	 * same index.
	 */
	private ArrayList<WSBaseFragment> mFragments;
	private ArrayList<String> mTitles;
	private GNTSlidingTabLayout mSlidingTabLayout;

	/**
	 * Static accessors used by the posted Runnables to reach this fragment's state.
	 */
	public static int getActualPosition(WSChannelInvitationList that) {
		return that.mActualPosition;
	}

	public static boolean getHasTopMargin(WSChannelInvitationList that) {
		return that.mHasTopMargin;
	}

	public static DefaultSettings getDefaultSettings(WSChannelInvitationList that) {
		return that.mSettings;
	}

	public static GNTSlidingTabLayout getSlidingTabLayout(WSChannelInvitationList that) {
		return that.mSlidingTabLayout;
	}

	public static ViewPager getViewPager(WSChannelInvitationList that) {
		return that.mViewPager;
	}

	public static void setActualPosition(WSChannelInvitationList that, int actualPosition) {
		that.mActualPosition = actualPosition;
	}

	/**
	 * The flag is read later, when adaptView's posted Runnables run.
	 */
	public static WSChannelInvitationList newInstance(boolean hasTopMargin) {
		WSChannelInvitationList list = new WSChannelInvitationList();
		list.setHasTopMargin(hasTopMargin);
		return list;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_channel_invitation_list, container, false);
        mParentView = mView.findViewById(WsUtilsViewIds.multipage_parent);
        // The root stays hidden until createViewPager makes it visible. Without settings, neither
        // fragments nor pager are built, so it stays hidden.
        mView.setVisibility(View.GONE);
		mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
		mViewPager = mView.findViewById(WsUtilsViewIds.pager);
		mSlidingTabLayout = mView.findViewById(WsUtilsViewIds.sliding_tabs);

        if (mSettings != null) {
            // BACKGROUND COLOR
            if (mSettings.getColorScheme().equals(ColorScheme.BLACK))
                mParentView.setBackgroundColor(android.graphics.Color.BLACK);
            else if (mSettings.getColorScheme().equals(ColorScheme.DARK) || mSettings.getColorScheme().equals(ColorScheme.LIGHT)) {
                // DARK and LIGHT both use the style's dark primary colour. BLACK uses black, and
                // any other scheme uses white.
                int bg = mSettings.getSettings().getStyle().getColors().getDark_primary_color();
                mParentView.setBackgroundColor(bg);
            }
            else
                mParentView.setBackgroundColor(android.graphics.Color.WHITE);

            // The fragments must exist before the pager, because the adapter is created from
            // mFragments and mTitles. An exception here is printed, and the view is still
            // returned.
            try {
                createFragments();
                createViewPager();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

		return mView;
	}
	
	/**
	 * create viewpager
	 */
	private void createViewPager() {
		// Without a host, nothing is set up and the root stays hidden.
		if (getHost() != null) {
			try {
				// With no fragments, the pager is hidden and the empty view is shown instead; in
				// both cases the root becomes visible.
				if (mFragments.size() > 0) {
					mViewPager = mView.findViewById(WsUtilsViewIds.pager);
					mWSFragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
					mViewPager.setAdapter(mWSFragmentPagerAdapter);
					mViewPager.addOnPageChangeListener(mOnPageChangeListener);
					// Selects the remembered page before the tabs are attached to the pager.
					mViewPager.setCurrentItem(mActualPosition);
					mSlidingTabLayout.setViewPager(mViewPager, true);
					mSlidingTabLayout.setCustomTabView(R.layout.customtab, WsUtilsViewIds.textView1);
					mSlidingTabLayout.setSelectedIndicatorColors(ColorResources.White);
					mSlidingTabLayout.setBackgroundColor(ThemeColorUtils.getBackgroundColor(getContext()));
					mSlidingTabLayout.setCustomTabColorizer(new TabColorizer() {
						
						@Override
						public int getIndicatorColor(int position) {
							// The indicator uses the style's accent colour, or 0 without settings;
							// the divider is always 0.
							return mSettings != null ? mSettings.getSettings().getStyle().getColors().getAccent_color() : 0;
						}
						
						@Override
						public int getDividerColor(int position) {
							return 0;
						}
					});
					
					// ADAPT VIEW
					adaptView();
				}
				else {
					mViewPager.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
				}
				mView.setVisibility(View.VISIBLE);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * create fragments
	 */
	@SuppressWarnings("deprecation")
	private void createFragments() {
		mFragments = new ArrayList<WSBaseFragment>();
		mTitles = new ArrayList<String>();
        // onChangeTab moves one page past the current one, for example from page 0 (mine) to page
        // 1 (all). ViewPager clamps the index, so from the last page it stays there.
        WSSubscriptionListFragment mySubFragment = WSSubscriptionListFragment.newInstance(true, "none", 1, new WSAppInvitationList.AppListCallback() {
            @Override
            public void onChangeTab() {
                if (mViewPager != null) {
                    try {
                        mViewPager.setCurrentItem(mActualPosition+1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true);
		mFragments.add(mySubFragment);
		mFragments.add(WSInvitationList.newInstance(1, true));
		// Titles are added in the same order as the fragments above, matching index 0 and index 1.
		mTitles.add(getString(StringResources.channel_invitation_list_title_mine));
		mTitles.add(getString(StringResources.channel_invitation_list_title_all));
	}
	
	/**
	 * adapt view
	 */
	private void adaptView() {
		// The first post applies the tab layout's top margin when the flag is set. Its inner post
		// queues the pager adjustment behind it, so the tab bar's measured height is read after
		// the margin change was requested.
		if (mSlidingTabLayout != null) {
			mSlidingTabLayout.post(new Runnable() {
				
				@Override
				public void run() {
					if (getHasTopMargin(WSChannelInvitationList.this)) {
						try {
							ViewGroup.LayoutParams params = getSlidingTabLayout(WSChannelInvitationList.this).getLayoutParams();
							// The cast relies on the tab layout sitting in a RelativeLayout. A
							// failure is printed, and the pager step is still queued.
							ViewGroup.MarginLayoutParams mparams = (RelativeLayout.LayoutParams)params;
							mparams.setMargins(0, getDefaultSettings(WSChannelInvitationList.this).getTopMargin(getContext()), 0, 0);
							getSlidingTabLayout(WSChannelInvitationList.this).setLayoutParams(params);
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}

					mSlidingTabLayout.post(new Runnable() {
						
						@Override
						public void run() {
							ViewGroup.LayoutParams params = getViewPager(WSChannelInvitationList.this).getLayoutParams();
							ViewGroup.MarginLayoutParams mparams = (RelativeLayout.LayoutParams)params;
							int h = getSlidingTabLayout(WSChannelInvitationList.this).getMeasuredHeight();
							// The pager is pushed below the top bar and the tabs; with a top
							// margin of 56 and tabs 48 high its top margin becomes 104. When
							// mHasTopMargin is false only the tab height is used.
							int top = getHasTopMargin(WSChannelInvitationList.this) ? getDefaultSettings(WSChannelInvitationList.this).getTopMargin(getContext()) : 0;
							mparams.setMargins(0, (top+h), 0, 0);
							getViewPager(WSChannelInvitationList.this).setLayoutParams(params);
							getViewPager(WSChannelInvitationList.this).invalidate();
						}
					});
				}
			});
		}
	}
	
	@Override
	public void refresh() {
		// Each child gets its own try, so a failure in one does not stop the others. Only
		// WSInvitationList and WSSubscriptionListFragment children are refreshed.
		if (mFragments != null && mFragments.size() > 0) {
			for (int i = 0; i < mFragments.size(); i++) {
				try {
					if (mFragments.get(i) instanceof WSInvitationList) {
						mFragments.get(i).refresh();
					}
					if (mFragments.get(i) instanceof WSSubscriptionListFragment) {
						mFragments.get(i).refresh();
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onLoggedIn() {
		// Forwards the login event to the two known child types, each guarded separately.
		if (mFragments != null && mFragments.size() > 0) {
			for (int i = 0; i < mFragments.size(); i++) {
				try {
					if (mFragments.get(i) instanceof WSInvitationList) {
						mFragments.get(i).onLoggedIn();
					}
					if (mFragments.get(i) instanceof WSSubscriptionListFragment) {
						mFragments.get(i).onLoggedIn();
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onLoggedOut() {
		// Forwards the logout event the same way; an empty or not yet built fragment list does
		// nothing.
		if (mFragments != null && mFragments.size() > 0) {
			for (int i = 0; i < mFragments.size(); i++) {
				try {
					if (mFragments.get(i) instanceof WSInvitationList) {
						mFragments.get(i).onLoggedOut();
					}
					if (mFragments.get(i) instanceof WSSubscriptionListFragment) {
						mFragments.get(i).onLoggedOut();
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only page selection matters here; it stores the new index in mActualPosition.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			setActualPosition(WSChannelInvitationList.this, position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};

	/**
	 * Must be set before adaptView's Runnables run to affect the tab and pager margins.
	 */
	public void setHasTopMargin(boolean hasTopMargin) {
		mHasTopMargin = hasTopMargin;
	}

}
