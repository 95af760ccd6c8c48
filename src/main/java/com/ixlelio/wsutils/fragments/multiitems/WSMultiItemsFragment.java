/*
 * Fetches the content list for one page, turns each typed entry into a matching stripe fragment,
 * and stacks those stripes vertically as child fragments inside a wrapper layout. onCreateView
 * either starts the request through getPageContent or, when stripes already exist, displays them
 * again. The request callback stores pageContents, setPageContents rebuilds mFragments from it,
 * and displayFragments swaps the child fragments in. mDisplayPending carries a display that was
 * skipped after state was saved over to onResume. refresh fetches again, and selectedOnHotBar is
 * forwarded to each stripe in mFragments.
 */
package com.ixlelio.wsutils.fragments.multiitems;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Panel;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.PageContent;
import com.ixlelio.wsutils.objects.PageContents;

import androidx.activity.result.contract.ActivityResultContracts;


import java.util.ArrayList;

import androidx.collection.ArrayMap;

public class WSMultiItemsFragment extends WSBaseFragment {
    /**
     * Root view, inflated only once and then reused, so later onCreateView calls return the same
     * instance with its wrapper still attached.
     */
    protected View mView;

    /**
     * Holds one generated FrameLayout per stripe, in the order of mFragments.
     */
    protected LinearLayout mMultiItemsWrapper;

    /**
     * Starts as "0" and is replaced by newInstance and by the "pageId" argument read in
     * onCreateView.
     */
    private String pageId = "0";

    /**
     * Stripes built from the latest response, in response order. Whether it is empty decides if
     * onCreateView fetches or only redisplays.
     */
    private ArrayList<WSBaseFragment> mFragments = new ArrayList<>();

    private ArrayList<PageContent> pageContents;

    /**
     * Set when displayFragments returns early because state is saved, and cleared by the next
     * display attempt that goes ahead.
     */
    private boolean mDisplayPending = false;

    /**
     * On success the list is replaced and all stripes are rebuilt. On error the failure is only
     * logged, so stripes already shown stay as they are.
     */
    private VolleyCallback mPageContentPullGroupCallback = new VolleyCallback<PageContents>() {
        @Override
        public void onSuccess(PageContents response) {
            pageContents = response.getPagecontents();
            setPageContents();
        }

        @Override
        public void onError(VolleyError error) {
            Logger.debug("error loading page content");
        };
    };

    /**
     * Tags the stripe with a page id before queuing it. Display order follows the order of these
     * calls.
     */
    private void addFragment(WSBaseFragment fragment, Integer appPageId) {
        fragment.appPageId = appPageId;
        mFragments.add(fragment);
    }

    /**
     * Skipped once state is saved, because committing a transaction after that point throws; the
     * stripes then appear in onResume, or on the next onCreateView, which calls this again when
     * the list is not empty.
     */
    private void displayFragments() {
        if (isStateSaved()) {
            mDisplayPending = true;
            return;
        }
        mDisplayPending = false;

        try {

            // The first transaction removes every current child and commits synchronously, so the
            // old fragments are detached before their containers are cleared from the wrapper.
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            for (Fragment old : fm.getFragments()) {
                transaction.remove(old);
            }
            transaction.commitNow();
            mMultiItemsWrapper.removeAllViews();
            transaction = fm.beginTransaction();
            for (WSBaseFragment f : mFragments) {
                // Each stripe needs its own container with a unique id, and that container must
                // already be in the wrapper when the transaction commits. On redisplay the same
                // fragment instances are added again into fresh frames.
                FrameLayout fl = new FrameLayout(getContext());
                int id = View.generateViewId();
                fl.setId(id);
                mMultiItemsWrapper.addView(fl);
                transaction.add(id, f);
            }
            transaction.commitNow();
            // Scrolls back to the top by the negative of the current offsets. For example, with
            // scrollY 600 it scrolls by -600 and ends at 0.
            if (mView instanceof  NestedScrollView) {
                NestedScrollView nsv = (NestedScrollView) mView;
                nsv.smoothScrollBy(0 - nsv.getScrollX(), 0 - nsv.getScrollY());
            }
            mView.invalidate();
            mMultiItemsWrapper.invalidate();
        } catch (Exception e) {
            Logger.error("Error displayFragments", e);
        }
    }

    // The result is not used
    ActivityResultLauncher stripeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
    });

    private void getPageContent() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Sends an empty parameter map. The reply arrives in mPageContentPullGroupCallback.
        WSAPI2.getPageContent(mActivity, pageId, params, mPageContentPullGroupCallback);
    }

    /**
     * pageId is also written to the arguments so that onCreateView can restore it after the system
     * recreates the fragment through its empty constructor.
     */
    public static WSMultiItemsFragment newInstance(String pageId, Panel style) {
        WSMultiItemsFragment fragment = new WSMultiItemsFragment();
        fragment.pageId = pageId;
        Bundle args = new Bundle();
        args.putString("pageId", pageId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setPageContents() {
        // Removing the list from itself empties it before the rebuild.
        mFragments.removeAll(mFragments);
        for (PageContent pageContent : pageContents) {
            WSBaseFragment fragment = null;
            // A stripe is created only when its content has at least one subcontent item, and
            // unknown types are skipped. For example, three entries made of a poll with two items,
            // a weather entry with zero items and an unrecognised type yield one poll stripe.
            switch (pageContent.getType()) {
                case "wspollstripe":
                    if (pageContent.getContent().getSubcontent().size() > 0)
                        fragment = WSPollStripeFragment.newInstance(pageContent.getContent(), pageContent.getShowTitle());
                    break;
                case "wsquotestripe":
                    if (pageContent.getContent().getSubcontent().size() > 0)
                        fragment = WSQuoteStripeFragment.newInstance(pageContent.getContent(), pageContent.getShowTitle());
                    break;

                case "wswebcamstripe":
                    if (pageContent.getContent().getSubcontent().size() > 0)
                    fragment = WSWebcamStripeFragment.newInstance(pageContent.getContent(), pageContent.getShowTitle());
                    break;
                case "wslinkstripe":
                    if (pageContent.getContent().getSubcontent().size() > 0)
                        fragment = WSLinkStripeFragment.newInstance(pageContent.getContent(), pageContent.getShowTitle());
                    break;
                case "wseventstripe":
                    if (pageContent.getContent().getSubcontent().size() > 0)
                        fragment = WSEventStripeFragment.newInstance(pageContent.getContent(), pageContent.getShowTitle());
                    break;
                case "wsnotificationstripe":
                    if (pageContent.getContent().getSubcontent().size() > 0)
                        fragment = WSNotificationStripeFragment.newInstance(pageContent.getContent(), pageContent.getShowTitle());
                    break;
                case "wsteaserimagestripe":
                    if (pageContent.getContent().getSubcontent().size() > 0)
                        fragment = WSTeaserImageStripeFragment.newInstance(pageContent.getContent(), pageContent.getShowTitle());
                    break;
                case "wsweatherstripe":
                    if (pageContent.getContent().getSubcontent().size() > 0)
                        fragment = WSWeatherStripeFragment.newInstance(pageContent.getContent(), pageContent.getShowTitle());
                    break;
                case "wslocationteaserstripe":
                    if (pageContent.getContent().getSubcontent().size() > 0)
                        fragment = WSLocationSensitiveStripeFragment.newInstance(pageContent.getContent(), stripeLauncher);
                    break;
                default:
                    break;
            }
            if (fragment != null) {
                // Each stripe inherits this fragment's own appPageId.
                addFragment(fragment, appPageId);
            }
        }
        // Runs even when no stripe was built, so the stripes of an older response are cleared from
        // the screen.
        displayFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // If the key is absent, the default keeps the current pageId.
            pageId = getArguments().getString("pageId", pageId);
        }
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_multiitems, container, false);
        }
        if (mMultiItemsWrapper == null) {
            mMultiItemsWrapper = mView.findViewById(WsUtilsViewIds.multiitemswrapper);
        }

        // The style is taken from settings only when none is set yet.
        if (mSettings != null && mStyle == null) {
            mStyle = mSettings.getSettings().getStyle();
        }

        // A fetch also happens when the previous response produced no stripes. Otherwise the
        // existing stripes are re-added to the reused view.
        if (mFragments.size() == 0) {
            getPageContent();
        } else {
            displayFragments();
        }

        setAppearance(mView);
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a display that was skipped while state was saved.
        if (mDisplayPending) {
            displayFragments();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // The old stripes stay on screen until the new response rebuilds them.
        getPageContent();
    }

    @Override
    public void selectedOnHotBar(boolean setFocus) {
        super.selectedOnHotBar(setFocus);

        for (WSBaseFragment fragment : mFragments) {
            fragment.selectedOnHotBar(setFocus);
        }
    }
    /**
     * Sets the background from the colour scheme in the settings singleton: LIGHT and WHITE give
     * white, DARK gives the theme's dark primary colour, BLACK gives black, and any other value
     * leaves the background unchanged. The local mSettings hides the field of the same name.
     */
    public void setAppearance(View fragmentView) {
        DefaultSettings mSettings = DefaultSettings.getInstance();
        AppColors colors = mSettings.getColors();
        switch (mSettings.getSettings().getStyle().getAppearance().getColor_scheme()) {
            case LIGHT:
            case WHITE:
                fragmentView.setBackgroundColor(Color.WHITE);
                break;
            case DARK:
                fragmentView.setBackgroundColor(colors.getDark_primary_color());
                break;
            case BLACK:
                fragmentView.setBackgroundColor(Color.BLACK);
                break;
        }
    }
}
