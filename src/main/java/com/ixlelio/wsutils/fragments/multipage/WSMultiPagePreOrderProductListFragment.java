/*
 * Shows a pre-order product catalogue as tabs, one tab per upcoming opening slot, plus a shopping
 * cart action. The slots come from the root content held in the app settings. onCreateView reads
 * that content into mRootContent, and createFragments turns each slot into a pre-order product
 * list limited to the slot's date, start time and end time. The cart icon reflects the stored
 * Order and the session state, and it is refreshed when the options menu is built and on each
 * resume, after past-day items are removed. Tapping the cart opens the basket for an active
 * session and the login screen otherwise.
 */
package com.ixlelio.wsutils.fragments.multipage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.fragments.WSContentListFragment;
import com.ixlelio.wsutils.fragments.WSMultiPageFragment;
import com.ixlelio.wsutils.fragments.contentlists.WSContentPreOrderProductList;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MenuIds;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Next;
import com.ixlelio.wsutils.objects.Order;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.helper.TabPagerAdapter;

import util.date.TimeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WSMultiPagePreOrderProductListFragment extends WSMultiPageFragment {

    private static final String TAG = WSMultiPagePreOrderProductListFragment.class.getName();
    /**
     * Set in onCreateOptionsMenu and null until the menu is built, so handleShoppingCartIcon does
     * nothing before then.
     */
    private MenuItem mShoppingCartIcon;
    private DefaultSettings mSettings;
    /**
     * Root content from the settings singleton; its opening times supply one tab per slot and are
     * copied onto mContent when the tabs are built.
     */
    private Content mRootContent;

    public WSMultiPagePreOrderProductListFragment() {
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called on this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Moves a time back by the number of hours in the content's pre-order range setting, so a slot
     * accepts pre-orders that many hours before it starts. With no settings or an empty range, the
     * time is returned unchanged. Example: start 10:00 with range "2" gives 08:00, and start 01:00
     * with range "2" gives 23:00 of the previous day, which still lies before any time parsed on
     * the next day.
     */
    private Date getPreOrderTimeRange(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);

        if (mContent.getSettings() != null && !mContent.getSettings().getPreOrderTimeRange().isEmpty()) {
            c.add(Calendar.HOUR_OF_DAY, -Integer.parseInt(mContent.getSettings().getPreOrderTimeRange()));
        }

        return c.getTime();
    }

    /**
     * Tells whether the current time of day lies strictly between the start time minus the
     * pre-order range and the end time, both given as "HH:mm". The current time is formatted to
     * "HH:mm" and parsed back, so it sits on the same calendar day as the parsed start and end and
     * only hours and minutes are compared. Example: now 09:30, start 10:00, range 2 and end 11:00
     * give 08:00 < 09:30 < 11:00, so the result is true. At exactly 11:00 it is false, and empty
     * or unparsable times also give false.
     */
    private boolean isInTimeFence(String startTime, String endTime) {
        boolean isInTimeFence = false;
        if (!startTime.isEmpty() && !endTime.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("HH:mm", AppUtils.getCurrentLocale(getResources()));
            Date date = Calendar.getInstance().getTime();
            Date date2 = null;
            Date date3 = null;
            String strDate = "";

            DateFormat dateFormat2 = new SimpleDateFormat("HH:mm", AppUtils.getCurrentLocale(getResources()));
            dateFormat2.setTimeZone(Calendar.getInstance().getTimeZone());
            strDate = dateFormat2.format(date);

            try {
                //Compare now with the preorder time
                date2 = dateFormat.parse(strDate);
                boolean isGreaterThanStart = date2.after(getPreOrderTimeRange(dateFormat.parse(startTime)));

                //Compare now with the preorder endTime
                date3 = dateFormat.parse(endTime);
                boolean isLowerThanEnd = date2.before(date3);

                if (isGreaterThanStart && isLowerThanEnd) {
                    isInTimeFence = true;
                } else {
                    isInTimeFence = false;
                }
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
        }
        return isInTimeFence;
    }

    /**
     * Sets the content id, the top-margin flag and the group flag before the fragment is attached;
     * the content itself is fetched in onCreateView when it is not yet present.
     */
    public static WSMultiPagePreOrderProductListFragment newInstance(String contentID, boolean hasTopMargin, boolean isContentGroup) {
        WSMultiPagePreOrderProductListFragment newFragment = new WSMultiPagePreOrderProductListFragment();
        newFragment.setContentID(contentID);
        newFragment.setHasTopMargin(hasTopMargin);
        newFragment.setIsContentGroup(isContentGroup);
        return newFragment;
    }

    /**
     * Reads the stored order and removes its items of past days, each time this fragment
     * resumes.
     */
    private void refreshShoppingCart() {
        // Skipped when the fragment is not attached, because both reading the order and clearing
        // it need a context.
        if (getContext() != null) {
            Order mOrder = Order.readOrder(getContext());
            if (mOrder != null) {
                mOrder.clear(getActivity());
            }
        }
    }

    /*
    *创建Fragment
    * */
    @Override
    public void createFragments() {

        // Titles and fragments are rebuilt from scratch, so a repeated call replaces the previous
        // tabs instead of adding to them.
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<String> startTimes = new ArrayList<>();
        ArrayList<String> endTimes = new ArrayList<>();
        ArrayList<Next> nexts = new ArrayList<>();
        // Without root content there are no slots, so no tabs are created. The opening times are
        // copied onto mContent before the loop because mContent is handed to every tab's list.
        if (mRootContent != null) {
            nexts.addAll(mRootContent.getOpeningTimes().getNext());
            mContent.setOpeningTimes(mRootContent.getOpeningTimes());
        }
        for (int i = 0; i < nexts.size(); i++) {
            startTimes.add(nexts.get(i).getStartTime());
            endTimes.add(nexts.get(i).getEndTime());
            dates.add(nexts.get(i).getDate());

            // Each tab is a pre-order list for one slot, restricted by that slot's date, start
            // time and end time; scroll listening is turned off for these nested lists.
            WSContentListFragment fragment = WSContentPreOrderProductList.newInstance(mContent, 21, false, false, dates.get(i), startTimes.get(i), endTimes.get(i));
            fragment.setPreventScrollListener(true);
            mFragments.add(fragment);
            // The tab title is the day name from TimeUtils.getDay, then a comma, then the date as
            // formatted by TimeUtils.formatDate.
            mTitles.add(TimeUtils.getDay(getActivity(), dates.get(i)) + ", " + TimeUtils.formatDate(getActivity(), dates.get(i)));
        }
    }

    /* Set the shopping cart icon as open or full, depending of the status of the Order object
       and the session */
    public void handleShoppingCartIcon() {
        if (mShoppingCartIcon != null) {
            if (this.getContext() != null) {
                Order mOrder = Order.readOrder(this.getContext());
                WsSession session = WsSession.getInstance();
                if (session != null) {
                    // Shows the loaded icon only when a session is active and the stored order has
                    // items; when no session exists at all, the icon is left as it was.
                    if (session.isSessionActive() && mOrder != null && !mOrder.isEmpty()) {
                        mShoppingCartIcon.setIcon(R.drawable.ic_icon_shopping_loaded);
                    } else {
                        mShoppingCartIcon.setIcon(R.drawable.ic_icon_shop);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Removes items added by other fragments or the activity, so only this fragment's menu is
        // shown.
        menu.clear();
        inflater.inflate(MenuIds.orderapps_menu, menu);

        try {
            // If adapting or tinting the icon throws, the error is only printed and the cart icon
            // may stay null, in which case handleShoppingCartIcon does nothing.
            mShoppingCartIcon = ThemeColorUtils.adaptSupportActionBarIcon(menu, getContext(), WsUtilsViewIds.shopping_basket, R.drawable.ic_icon_shop);
            ThemeColorUtils.setDrawableColor(getContext(), mShoppingCartIcon.getIcon());
        } catch (Exception e) {
            e.printStackTrace();
        }
        handleShoppingCartIcon();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated and set up only once; later calls reuse it and only reattach the
        // pager adapter in the else branch.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_multi_content, container, false);
            mParentView = mView.findViewById(WsUtilsViewIds.multipage_parent);
            // The whole page starts hidden.
            mView.setVisibility(View.GONE);

            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            mViewPager = mView.findViewById(WsUtilsViewIds.pager);
            mSlidingTabLayout = mView.findViewById(WsUtilsViewIds.sliding_tabs);
            try {
                // BLACK and WHITE schemes paint the page with the theme background colour; other
                // schemes keep the layout's own background.
                if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)
                        || mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.WHITE)) {
                    mParentView.setBackgroundColor(ThemeColorUtils.getBackgroundColor(getContext()));
                } else {
                    int statusBarColor = mSettings.getSettings().getStyle().getColors().getDark_primary_color();
                }

                if (mHasTopMargin) {
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                    // Pushes the pager down by the configured top margin less 10 pixels.
                    params1.setMargins(0, mSettings.getTopMargin(getContext()) - 10, 0, 0);
                    mViewPager.setLayoutParams(params1);
                }

                // Read before the content load or pager setup below, so the root opening times are
                // already set if createFragments runs from them.
                mRootContent = ((RootSettings) mSettings).getRootcontent();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Content that is not loaded yet is fetched first; otherwise the pager is built
                // from the content already present.
                if (mContent == null) {
                    getContent();
                } else {
                    createViewPager();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                if (mFragments.size() > 0) {
                    // A new adapter on the child fragment manager rebinds the tabs built earlier
                    // to the reused pager; with no tabs, the pager keeps whatever adapter it had.
                    mWSFragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
                    mViewPager.setAdapter(mWSFragmentPagerAdapter);
                }

                mSlidingTabLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == WsUtilsViewIds.shopping_basket) {
            WsSession session = WsSession.getInstance();
            if (session != null) {
                // The session is checked and its token refreshed before the basket opens. An
                // active session opens the basket, an inactive one opens login, and a lost
                // connection does nothing.
                session.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
                    @Override
                    public void isActive() {
                        WSFragmentActivity.launchShoppingBasket(getActivity());
                    }

                    @Override
                    public void isNotActive() {
                        WSLoginActivity.launch(mActivity);
                    }

                    @Override
                    public void noConnection() {

                    }
                });
            } else {
                // With no session at all, the user is sent to log in.
                WSLoginActivity.launch(mActivity);
            }
            // A cart tap is always consumed here, whatever the session outcome.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon is updated after the past items are removed, so it reflects the cart as it is.
        refreshShoppingCart();
        handleShoppingCartIcon();
    }
}
