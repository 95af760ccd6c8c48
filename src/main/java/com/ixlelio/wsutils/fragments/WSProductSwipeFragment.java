/*
 * Shows one product at a time, in landscape, from a content group fetched through WsApi, and lets
 * the user step between its items with next/previous buttons or horizontal swipes. On each resume,
 * getProducts requests the group. The callback stores the parent Content and passes its subcontent
 * to createProductList. That method fills the ContentAdapter, picks the starting product, sets
 * arrow opacity and renders title, subtitle, HTML description, product image and parent
 * background. Navigation finds the neighbour index from the adapter position of mCurrentProduct
 * and calls nextImage or previousImage, which rewrite the same views and move mCurrentProduct.
 */
package com.ixlelio.wsutils.fragments;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;
import androidx.collection.ArrayMap;

import java.util.ArrayList;

public class WSProductSwipeFragment extends WSBaseFragment {

    /**
     * Passed as the request tag to WsApi.pullContentGroups.
     */
    private final String TAG = WSProductSwipeFragment.class.getCanonicalName();

    private View mView;

    /**
     * Sent as the "id" request parameter when the group is pulled.
     */
    private String mContentID;

    //Layout Components
    private ImageView mNextImage;
    private ImageView mPreviousImage;
    private ImageView mImage;
    private ImageView mBackgroundImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private RelativeLayout mProductSubTitleLayout;
    private TextView mDescription;
    private RelativeLayout mProductDescriptionLayout;
    private ScrollView mScrollView;
    private LinearLayout mProductLayout;

    /**
     * Product on screen. A factory may preset it; otherwise it becomes the first loaded item.
     * Every navigation step replaces it, and its adapter index is the base for finding the next or
     * previous item.
     */
    private Content mCurrentProduct;
    /**
     * Group returned by the last successful fetch; set before createProductList runs, which reads
     * its image for the background.
     */
    private Content mParentContent = null;

    protected ProgressWheel mLoadingWheel;

    /**
     * Touch coordinates shared by both swipe listeners: ACTION_DOWN stores the down point and
     * ACTION_UP compares the up point against it.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    /**
     * Minimum travel, in MotionEvent coordinate units, along one axis before a release counts as a
     * swipe; a 150 move does not count, 151 does.
     */
    static final int MIN_DISTANCE = 150;

    /**
     * Handed to the ContentAdapter constructor when the view is created.
     */
    private int mDisplayType;

    private LinearLayoutManager mLayoutManager;

    protected ContentAdapter mAdapter;

    protected GNTRecyclerView mRecyclerView;

    protected SwipeRefreshLayout mRefreshLayout;

    protected TextView mEmptyView;

    protected boolean mHasTopMargin = false;

    private DefaultSettings mSettings;

    /**
     * Sent as the "type" request parameter alongside the content id.
     */
    private String mContentType;

    /**
     * Shown as the action bar title whenever a product is displayed.
     */
    private String mParentTitle;

    /**
     * Receives the pull result, casts it to Content and builds the list from its subcontent. An
     * error is only printed, so no view is updated in that case.
     */
    private ThrowableCallback mCallback = new ThrowableCallback() {
        public void onSuccess(Content content) {
            mParentContent = content;
            createProductList(content.getSubcontent());
        }

        @Override
        public void onSuccess(Object object) {
            onSuccess((Content) object);
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    /**
     * Creates a fragment with no preset product, so createProductList starts at the first item of
     * the loaded list.
     */
    public static WSProductSwipeFragment newInstance(String id, int displayType) {
        WSProductSwipeFragment fragment = new WSProductSwipeFragment();
        fragment.setContentID(id);
        fragment.setDisplayType(displayType);
        return fragment;
    }

    /**
     * Creates a fragment that opens on the given product; createProductList matches it against the
     * loaded list by id to choose the arrow opacity.
     */
    public static WSProductSwipeFragment newInstance(String id, String parentTitle, int displayType, Content content) {
        WSProductSwipeFragment fragment = new WSProductSwipeFragment();
        fragment.setContentID(id);
        fragment.setDisplayType(displayType);
        fragment.setCurrentContent(content);
        fragment.setParentTitle(parentTitle);
        return fragment;
    }

    /**
     * Moves one item forward. With 3 items and the current one at index 1, nextIndex is 2 < 3 and
     * the last item is shown; at index 2, nextIndex 3 is not below 3 and nothing changes.
     */
    void onNextClick(View view) {
        int nextIndex = mAdapter.indexOf(mCurrentProduct) + 1;
        if(nextIndex < mAdapter.getAll().size()) {
            nextImage(nextIndex);
        }
    }

    /**
     * Moves one item back; at index 0 previousIndex is -1 and nothing changes.
     */
    void onPreviousClick(View view){
        int previousIndex = mAdapter.indexOf(mCurrentProduct) - 1;
        if(previousIndex >= 0){
            previousImage(previousIndex);
        }
    }

    private void previousImage(int index){
        // Any NullPointerException below stops the remaining steps of this update, so the text and
        // image may be left partly changed.
        try {
            // Returns the scroll view to the top so the new description is read from its start.
            mScrollView.smoothScrollTo(0, 0);
            Drawable drawable;
            // Reaching index 0 only dims the back arrow (alpha 50 of 255); any other index only
            // resets the forward arrow to near full opacity.
            if (index == 0) {
                drawable = mActivity.getResources().getDrawable(R.drawable.back);
                drawable.setAlpha(50);
                mPreviousImage.setBackgroundDrawable(drawable);
            } else {
                drawable = mActivity.getResources().getDrawable(R.drawable.forward);
                drawable.setAlpha(250);
                mNextImage.setBackgroundDrawable(drawable);
            }
            mTitle.setText(((Content) mAdapter.get(index)).getTitle());
            // An empty subtitle hides both the text view and its container so no blank row is
            // left.
            if(((Content) mAdapter.get(index)).getSubtitle().equals("")){
                mSubTitle.setVisibility(View.GONE);
                mProductSubTitleLayout.setVisibility(View.GONE);
            } else {
                mSubTitle.setText(((Content) mAdapter.get(index)).getSubtitle());
                mSubTitle.setVisibility(View.VISIBLE);
                mProductSubTitleLayout.setVisibility(View.VISIBLE);
            }
            // Stored before the next navigation, which looks up this object's index in the
            // adapter.
            mCurrentProduct = (Content) mAdapter.get(index);
            setActionBarTitle();
            String description = ((Content) mAdapter.get(index)).getContent();
            // Html.fromHtml treats raw newlines as ordinary whitespace, so they are turned into
            // <br /> tags to keep line breaks.
            description = description.replace("\n", "<br />") ;
            mDescription.setText(Html.fromHtml(description));
            Picasso.get().load(((Content) mAdapter.get(index)).getImage()).into(mImage, null);
        }catch (NullPointerException e){e.printStackTrace();}
    }

    /**
     * Forward counterpart of previousImage. Any index above 0 restores the back arrow, and the
     * last index dims the forward arrow: with 4 items, index 3 equals getItemCount() - 1 and the
     * forward alpha becomes 50.
     */
    private void nextImage(int index){
        try {
            // A NullPointerException in the text update is printed but still lets the product
            // image load below; the outer catch drops any other exception silently.
            try {
                mScrollView.smoothScrollTo(0, 0);
                if (index > 0) {
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.back);
                    drawable.setAlpha(250);
                    mPreviousImage.setBackgroundDrawable(drawable);
                }

                if (index == mAdapter.getItemCount() - 1) {
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.forward);
                    drawable.setAlpha(50);
                    mNextImage.setBackgroundDrawable(drawable);
                }
                mTitle.setText(((Content) mAdapter.get(index)).getTitle());
                if(((Content) mAdapter.get(index)).getSubtitle().equals("")){
                    mSubTitle.setVisibility(View.GONE);
                    mProductSubTitleLayout.setVisibility(View.GONE);
                } else {
                    mSubTitle.setText(((Content) mAdapter.get(index)).getSubtitle());
                    mSubTitle.setVisibility(View.VISIBLE);
                    mProductSubTitleLayout.setVisibility(View.VISIBLE);
                }
                mCurrentProduct = (Content) mAdapter.get(index);
                setActionBarTitle();
                String description = ((Content) mAdapter.get(index)).getContent();
                description = description.replace("\n", "<br />") ;
                mDescription.setText(Html.fromHtml(description));
            } catch (NullPointerException e){
                e.printStackTrace();
            }
            Picasso.get().load(((Content) mAdapter.get(index)).getImage()).into(mImage, null);
        }catch (Exception e){}

    }

    /**
     * Builds the request parameters and starts the pull; the result arrives asynchronously through
     * mCallback.
     */
    private void getProducts() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", mContentID);
        params.put("type", mContentType);

        WsApi.pullContentGroups(this.getContext(), params, mCallback, TAG);
    }

    /**
     * Checks for a title, an attached activity and an action bar first, so a call while the
     * fragment is detached changes nothing.
     */
    private void setActionBarTitle(){
        try {
            if (mParentTitle != null && mActivity != null && mActivity.getSupportActionBar() != null) {
                mActivity.getSupportActionBar().setTitle(mParentTitle);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        // Forces the host activity into landscape; mActivity is used here, so it must already be
        // set when onCreate runs.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the returned view is attached by the fragment's container.
        mView = inflater.inflate(R.layout.fragment_product_swipe, container, false);

        // If any lookup or setup step throws, the rest is skipped and later fields stay null;
        // mAdapter then stays null and onResume never loads products.
        try {
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);

            mNextImage = mView.findViewById(WsUtilsViewIds.next);
            mPreviousImage = mView.findViewById(WsUtilsViewIds.previous);
            mImage = mView.findViewById(WsUtilsViewIds.product_image);
            mTitle = mView.findViewById(WsUtilsViewIds.product_title);
            mTitle.setTypeface(null, Typeface.BOLD);
            mSubTitle = mView.findViewById(WsUtilsViewIds.product_subtitle);
            mBackgroundImage = mView.findViewById(WsUtilsViewIds.background_image);
            mProductSubTitleLayout = mView.findViewById(WsUtilsViewIds.product_subtitle_layout);
            mDescription = mView.findViewById(WsUtilsViewIds.product_description);
            mProductDescriptionLayout = mView.findViewById(WsUtilsViewIds.product_description_layout);
            mScrollView = mView.findViewById(WsUtilsViewIds.scroll_view);
            // Swipe detection on the scroll view. Consuming ACTION_DOWN keeps the gesture's
            // ACTION_UP coming here, while other actions such as moves return false and reach the
            // scroll view itself.
            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upY = event.getY();
                            // Down minus up, so a leftward finger move is positive. For example,
                            // down at x=400 and up at x=200 gives deltaX 200 > 150, which calls
                            // onRightToLeftSwipe and shows the next item.
                            float deltaX = downX - upX;
                            float deltaY = downY - upY;
                            // Horizontal movement is checked first; vertical movement is
                            // considered only when the horizontal travel is within MIN_DISTANCE.
                            if (Math.abs(deltaX) > MIN_DISTANCE)
                            {
                                if (deltaX < 0)
                                {
                                    onLeftToRightSwipe();
                                    return true;
                                }
                                if (deltaX > 0)
                                {
                                    onRightToLeftSwipe();
                                    return true;
                                }
                            }
                            else if (Math.abs(deltaY) > MIN_DISTANCE)
                            {
                                if (deltaY < 0)
                                {
                                    onTopToBottomSwipe();
                                    return true;
                                }
                                if (deltaY > 0)
                                {
                                    onBottomToTopSwipe();
                                    return true;
                                }
                            }
                            // Every release is consumed, including movements too short to count as
                            // a swipe.
                            return true;
                    }
                    return false;
                }
            });

            mProductLayout = mView.findViewById(WsUtilsViewIds.product_layout);
            // Same swipe rules for the product layout. Here a bottom-to-top swipe falls through to
            // the common return true.
            mProductLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upY = event.getY();
                            float deltaX = downX - upX;
                            float deltaY = downY - upY;

                            // Horizontal movement swipes
                            if (Math.abs(deltaX) > MIN_DISTANCE) {
                                // Left to Right
                                if (deltaX < 0) {
                                    onLeftToRightSwipe();
                                    return true;
                                }
                                // Right to Left
                                if (deltaX > 0) {
                                    onRightToLeftSwipe();
                                    return true;
                                }
                            }
                            // Vertical movement swipes
                            else if (Math.abs(deltaY) > MIN_DISTANCE) {
                                // top to bottom
                                if (deltaY < 0) {
                                    onTopToBottomSwipe();
                                    return true;
                                }
                                // bottom to top
                                if (deltaY > 0) {
                                    onBottomToTopSwipe();
                                }
                            }
                            return true;
                    }
                    return false;
                }
            });

            // The forward arrow starts at near full opacity before any data arrives;
            // createProductList later resets both arrows.
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.forward);
            drawable.setAlpha(250);
            mNextImage.setBackground(drawable);

            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            String emptyViewText = getString(StringResources.no_content);
            mEmptyView.setText(emptyViewText);

            //set primary text color and empty view margin from the settings
            if (mSettings != null) {
                mTitle.setTextColor(mSettings.getSettings().getStyle().getColors().getPrimary_text_color());
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
                params.topMargin = mSettings.getTopMargin(mActivity);
                mEmptyView.setLayoutParams(params);
            }

            mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);

            // The adapter serves as the ordered product store that navigation indexes into.
            mAdapter = new ContentAdapter(mActivity, mDisplayType, mHasTopMargin, 1);
            mEmptyView.setVisibility(View.GONE);

            // Both arrow buttons share the bounds checks used by the swipe handlers.
            mNextImage.setOnClickListener(this::onNextClick);
            mPreviousImage.setOnClickListener(this::onPreviousClick);

        }catch(Exception e){e.printStackTrace();}

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means view setup failed. Otherwise the list is fetched again on every
        // resume.
        if(mAdapter != null) {
            getProducts();
        }
    }

    /**
     * Setters are called by the factories before the fragment is shown; values set later are only
     * used on the next fetch or render.
     */
    public void setContentID(String id) { this.mContentID = id; }

    public void setCurrentContent(Content content) { this.mCurrentProduct = content; }

    public void setDisplayType(int displayType) { this.mDisplayType = displayType; }

    public void setParentTitle(String title) { this.mParentTitle = title; }


    /**
     * Runs after a successful pull. A null or empty list leaves the views unchanged, but the
     * loading wheel is hidden in every case.
     */
    private void createProductList(ArrayList<Content> content) {
        if(content != null && content.size() > 0) {
            try {
                // Clearing first means each resume replaces the list instead of appending
                // duplicates.
                mAdapter.clear();
                mAdapter.addAll(content);
                mAdapter.notifyDataSetChanged();
                Drawable previousDrawable = mActivity.getResources().getDrawable(R.drawable.back);
                Drawable nextDrawable = mActivity.getResources().getDrawable(R.drawable.forward);
                // Without a preset product the first item is shown, so back is dimmed and forward
                // is bright.
                if (mCurrentProduct == null) {
                    mCurrentProduct = (Content) mAdapter.get(0);
                    previousDrawable.setAlpha(50);
                    nextDrawable.setAlpha(250);
                } else {
                    // The preset product is matched by id, not by reference. For example, with 5
                    // items and an id matching item 4, the back arrow is bright and the forward
                    // arrow dimmed.
                    if (mCurrentProduct.getId().equals(((Content) mAdapter.get(0)).getId())) {
                        //First product in list
                        previousDrawable.setAlpha(50);
                        nextDrawable.setAlpha(250);
                    } else if (mCurrentProduct.getId().equals(((Content) mAdapter.get(mAdapter.getItemCount() - 1)).getId())) {
                        //last product in list
                        previousDrawable.setAlpha(250);
                        nextDrawable.setAlpha(50);
                    } else {
                        //somewhere in the middle of the list
                        previousDrawable.setAlpha(250);
                        nextDrawable.setAlpha(250);
                    }
                }
                mPreviousImage.setBackground(previousDrawable);
                mNextImage.setBackground(nextDrawable);

                // A NullPointerException in the text fields is printed, and the images below still
                // load.
                try {
                    setActionBarTitle();
                    mTitle.setText(mCurrentProduct.getTitle());
                    if (mCurrentProduct.getSubtitle().equals("")) {
                        mSubTitle.setVisibility(View.GONE);
                        mProductSubTitleLayout.setVisibility(View.GONE);
                    } else {
                        mSubTitle.setText(mCurrentProduct.getSubtitle());
                        mSubTitle.setVisibility(View.VISIBLE);
                        mProductSubTitleLayout.setVisibility(View.VISIBLE);
                    }
                    String description = mCurrentProduct.getContent();
                    description = description.replace("\n", "<br />");
                    mDescription.setText(Html.fromHtml(description));
                } catch (NullPointerException e){
                    e.printStackTrace();
                }

                // The parent image becomes the background; when it is null or empty, the
                // background view is hidden instead.
                if(mParentContent.getImage() != null && !mParentContent.getImage().equals("")) {
                    Picasso.get().load(mParentContent.getImage()).into(mBackgroundImage, null);
                } else {
                    mBackgroundImage.setVisibility(View.GONE);
                }
                Picasso.get().load(mCurrentProduct.getImage()).into(mImage, null);
                mEmptyView.setVisibility(View.GONE);
            }catch(Exception e){e.printStackTrace();}
        }

        // Runs even when the list was empty or rendering failed, so the wheel never stays visible
        // after a successful pull.
        mLoadingWheel.setVisibility(View.GONE);
    }

    private void onTopToBottomSwipe(){
        // Vertical swipes are not handled.
    }

    private void onBottomToTopSwipe(){
        // Vertical swipes are not handled.
    }

    /**
     * Same move as onNextClick: a right-to-left swipe advances one item unless the current one is
     * last.
     */
    private void onRightToLeftSwipe(){
        int nextIndex = mAdapter.indexOf(mCurrentProduct) + 1;
        if (nextIndex < mAdapter.getAll().size()) {
            nextImage(nextIndex);
        }
    }

    /**
     * Same move as onPreviousClick: a left-to-right swipe goes back one item unless the current
     * one is first.
     */
    private void onLeftToRightSwipe(){
        int previousIndex = mAdapter.indexOf(mCurrentProduct) - 1;
        if (previousIndex >= 0) {
            previousImage(previousIndex);
        }
    }
}
