/*
 * Loads one Content item by id, either as a content group or as a single content, turns each of
 * its subcontent entries into a list fragment, and shows them as tabs in a ViewPager with a
 * sliding tab strip. newInstance stores the id and flags and calls getContent. The request
 * callback fills mContent and then runs createFragments and createViewPager in that order.
 * createViewPager does nothing until the fragment is added, so onCreateView builds the pager
 * itself when content is already present. The id, group flag, page type and container type are
 * saved in the instance state, and the content is requested again after restoration.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTSlidingTabLayout;
import com.ixlelio.gntutils.widgets.TabColorizer;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.helper.TabPagerAdapter;
import com.ixlelio.wsutils.objects.Content;
import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class WSMultiPageFragment extends WSBaseFragment
{
    private static final String TAG = WSMultiPageFragment.class.getName();

    /**
     * Sent as the "id" request parameter. It is null in a recreated instance until
     * onViewStateRestored reads it back from the bundle.
     */
    protected String                mContentID;
    protected View                  mParentView;
    protected View                  mView;
    protected View                  mEmptyView;
    protected ViewPager             mViewPager;
    protected DefaultSettings       mSettings;
    protected FragmentActivity mActivity;
    protected Content mContent;
    protected GNTSlidingTabLayout   mSlidingTabLayout;
    protected TabPagerAdapter       mWSFragmentPagerAdapter;
    /**
     * mFragments and mTitles are parallel lists, so title i labels fragment i. createFragments
     * replaces both lists on every call.
     */
    protected ArrayList<WSBaseFragment>   mFragments;
    protected ArrayList<String>     mTitles;
    /**
     * Index of the selected page. The page change listener updates it, createViewPager restores
     * it, and scrollToTop uses it.
     */
    protected int                   mActualPosition = 0;
    /**
     * The value "wsmultitimetable" switches event_list tabs to layout 26 instead of 22.
     */
    protected String                mPageType = "";
    protected boolean               mHasTopMargin = false;
    protected boolean               mIsContentGroup = false;
    /**
     * The value "wsimagelinklist" makes links_list tabs use layout 41 instead of 2.
     */
    protected String                containersContentType;

    /**
     * The fragment is not added yet, so a successful fetch here only fills mContent and builds the
     * fragment lists. createViewPager returns early, and onCreateView builds the pager later.
     */
    public static WSMultiPageFragment newInstance(String mContentID, boolean hasTopMargin, boolean isContentGroup) {
        WSMultiPageFragment f = new WSMultiPageFragment();
        f.setContentID(mContentID);
        f.setHasTopMargin(hasTopMargin);
        f.setIsContentGroup(isContentGroup);
        f.getContent();
        return f;
    }

    public static WSMultiPageFragment newInstance(String mContentID, boolean hasTopMargin, String pageType, boolean isContentGroup, String containersContentType) {
        WSMultiPageFragment f = new WSMultiPageFragment();
        f.setContentID(mContentID);
        f.setPageType(pageType);
        f.setHasTopMargin(hasTopMargin);
        f.setIsContentGroup(isContentGroup);
        f.containersContentType = containersContentType;
        f.getContent();
        return f;
    }

    public void setContentID(String mContentID){
        this.mContentID = mContentID;
    }

    public void setPageType(String PageType){
        this.mPageType = PageType;
    }

    public void setContent(Content content){
        this.mContent = content;
    }

    public void setHasTopMargin(boolean hasTopMargin){
        this.mHasTopMargin = hasTopMargin;
    }

    public void setIsContentGroup(boolean isContentGroup){
        this.mIsContentGroup = isContentGroup;
    }

    public WSMultiPageFragment(){
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null id means newInstance did not set up this instance, as after recreation. The
        // fields come back from the keys written in onSaveInstanceState, and then the content is
        // requested again.
        if(mContentID == null){
            mContentID = savedInstanceState.getString("mContentID");
            mIsContentGroup = savedInstanceState.getBoolean("mIsContentGroup", false);
            mPageType = savedInstanceState.getString("mPageType", "");
            containersContentType = savedInstanceState.getString("containersContentType");
            getContent();
        }
    }

    /**
     * If mContent is already set, the tabs are built at once. Otherwise one of two requests is
     * sent, and its success callback builds them. On error the group request shows the empty view,
     * but only while the fragment is added and still has no content. The plain request only prints
     * the error.
     */
    public void getContent() {
        if(this.mContent == null) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("id", mContentID);

            if(this.mIsContentGroup){
                // Group requests pass the extra "wsmultipage" argument.
                WsApi.getContentGroups(getContext(), params, new ThrowableCallback<Content>() {
                    @Override
                    public void onSuccess(Content content) {
                        // The content is stored before building, so a later onCreateView sees it
                        // and calls createViewPager directly.
                        WSMultiPageFragment.this.mContent = content;
                        createFragments();
                        createViewPager();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isAdded()) {
                            if (mContent == null) {
                                mEmptyView.setVisibility(View.VISIBLE);
                                mView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (t != null)
                            t.printStackTrace();
                    }
                }, "wsmultipage");
            }else{
                WsApi.getContent(getContext(), params, new ThrowableCallback<Content>() {
                    @Override
                    public void onSuccess(Content content) {
                        WSMultiPageFragment.this.mContent = content;
                        createFragments();
                        createViewPager();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t != null)
                            t.printStackTrace();
                    }
                });
            }
        }else{
            createFragments();
            createViewPager();
        }
    }

    /**
     * Makes one WSContentListFragment per subcontent entry, with a layout number chosen by the
     * entry type. For example, "persons_list" gives 5, "songs_list" gives 9, and any unlisted type
     * falls back to 11.
     */
    public void createFragments(){
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();

        //Save the fragments and titles
        for (Content wsContent : mContent.getSubcontent()) {
            WSContentListFragment f = null;
            switch (wsContent.getType()) {
                case "image_links_list":
                    f = WSContentListFragment.newInstance(wsContent, 41, true);
                    break;
                case "links_list":
                    if("wsimagelinklist".equals(containersContentType)) {
                        f = WSContentListFragment.newInstance(wsContent, 41, true);
                    }else {
                        f = WSContentListFragment.newInstance(wsContent, 2, true);
                    }
                    break;

                case "event_list":
                    int timeLayout;
                    // mPageType defaults to "" and is restored with default "", so equals is not
                    // called on null.
                    if(mPageType.equals("wsmultitimetable")) {
                        timeLayout = 26;
                    }else
                        timeLayout = 22;
                    f = WSContentListFragment.newInstance(wsContent, timeLayout, true);
                    break;
                case "locations_list":
                    f = WSContentListFragment.newInstance(wsContent, 3, true);
                    break;
                case "persons_list":
                    f = WSContentListFragment.newInstance(wsContent, 5, true);
                    break;
                case "songs_list":
                    f = WSContentListFragment.newInstance(wsContent, 9, true);
                    break;
                default:
                    f = WSContentListFragment.newInstance(wsContent, 11, true);
                    break;
            }
            // Set on every tab fragment before it is added to the list.
            f.setPreventScrollListener(true);
            mFragments.add(f);
            mTitles.add(wsContent.getTitle());
        }

        //Special case if Content type is locations list
        WSContentListFragment f = null;
        WSMapFragment mapFragment = null;
        switch (mContent.getType()){
            case "locations_list":
                f = WSContentListFragment.newInstance(mContent, 3, true);
                f.setPreventScrollListener(true);
                ArrayList<Content> items = mContent.getSubcontent();
                mapFragment = WSMapFragment.newInstance(items, true);
                break;
        }
        // Both are only set together in the "locations_list" case, so any other parent type keeps
        // the per-entry tabs.
        if(f != null && mapFragment != null){
            mFragments.clear();
            mTitles.clear();
            mFragments.add(f);
            mFragments.add(mapFragment);
            mTitles.add(mContent.getTitle());
            mTitles.add(mContent.getSubtitle());
        }
    }

    /**
     * Relies on mView and mSlidingTabLayout created in onCreateView. Any exception is caught and
     * printed, which leaves the view in whatever state it reached.
     */
    public void createViewPager(){

        if (!isAdded()) return;

        try {
            if(mFragments.size() > 0) {
                // Setup the view mViewPager fragment adapter
                mViewPager = mView.findViewById(WsUtilsViewIds.pager);
                mWSFragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
                mViewPager.setAdapter(mWSFragmentPagerAdapter);
                mViewPager.addOnPageChangeListener(mOnPageChangeListener);
                // Restores the page selected before a rebuild, which is 0 on first build.
                mViewPager.setCurrentItem(mActualPosition);
                // Uses 20 when the smallest screen width is at least 720 and 16 otherwise. So a
                // 600 width gives 16.
                int textSize = AppUtils.getSmallestWidth(mActivity) >= 720.0F ? 20 : 16;
                mSlidingTabLayout.setViewPager(mViewPager, true, textSize);
                mSlidingTabLayout.setCustomTabView(R.layout.customtab, WsUtilsViewIds.textView1);
                mSlidingTabLayout.setCustomTabColorizer(new TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        // Uses the accent color from the settings when they exist and white
                        // otherwise. getDividerColor returns 0.
                        return mSettings != null ? mSettings.getSettings().getStyle().getColors().getAccent_color() : Color.WHITE;
                    }

                    @Override
                    public int getDividerColor(int position) {
                        return 0;
                    }
                });
            } else {
                // With no subcontent, the pager and tabs are hidden and the empty view is shown
                // instead.
                mViewPager.setVisibility(View.GONE);
                mSlidingTabLayout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
            // Reveals the root view that onCreateView hid, whether tabs or the empty view are
            // shown.
            mView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here before onCreateView, which uses it for top padding and color scheme checks.
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView across view recreation. Only the first call inflates
        // and wires it. Later calls reuse it with a fresh adapter over the same fragment and title
        // lists.
        if (mView == null) {

            mView = inflater.inflate(R.layout.fragment_multi_content, container, false);
            mParentView = mView.findViewById(WsUtilsViewIds.multipage_parent);
            // Stays hidden until createViewPager or the group error callback shows it.
            mView.setVisibility(View.GONE);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            mViewPager = mView.findViewById(WsUtilsViewIds.pager);
            mSlidingTabLayout = mView.findViewById(WsUtilsViewIds.sliding_tabs);
            mSlidingTabLayout.setSelectedIndicatorColors(ColorResources.White);
            mSlidingTabLayout.setBackgroundColor(ThemeColorUtils.getBackgroundColor(getContext()));
            if(mHasTopMargin)
                mView.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);

            // Kept for the screen width check in createViewPager.
            mActivity = getActivity();

            // Only the BLACK and WHITE schemes get the theme background on the parent.
            if(mSettings != null &&
                    (mSettings.getColorScheme().equals(ColorScheme.BLACK) ||
                            mSettings.getColorScheme().equals(ColorScheme.WHITE)))
                mParentView.setBackgroundColor(ThemeColorUtils.getBackgroundColor(getContext()));

            try {
                // The fragment is added by now, so a fetch here builds the pager when it succeeds.
                // Existing content is built directly.
                if (mContent == null)
                    getContent();
                else
                    createViewPager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if(mFragments.size() > 0) {
                    // A new adapter bound to the current child fragment manager replaces the one
                    // from the previous view.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id and the request and layout options are saved. The content itself is fetched
        // again after restoration.
        outState.putString("mContentID", mContentID);
        outState.putBoolean("mIsContentGroup", mIsContentGroup);
        outState.putString("mPageType", mPageType);
        outState.putString("containersContentType", containersContentType);
    }

    /**
     * Only page selection matters here. Scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mActualPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Only list fragments are refreshed, so the map tab is skipped. Each call is wrapped
     * separately, so one failure does not stop the rest.
     */
    @Override
    public void refresh() {
        if(mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                try {
                    if (mFragments.get(i) instanceof WSContentListFragment)
                        mFragments.get(i).refresh();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only on the visible page, and only when it is a list fragment. Errors such as a missing
     * list or an index out of range are caught and printed.
     */
    @Override
    public void scrollToTop() {
        try {
            if (mFragments.get(mActualPosition) instanceof WSContentListFragment)
                mFragments.get(mActualPosition).scrollToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
