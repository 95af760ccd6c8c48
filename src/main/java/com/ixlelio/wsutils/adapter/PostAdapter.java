/*
 * Picks a row layout for each item of a mixed list and builds the matching view holder. Content
 * items become header rows and sponsored Sponsor items become sponsor rows. Every other item
 * becomes a grid, search, stripe or timeline row, chosen from the display type string. The
 * constructor computes item dimensions from the screen size and row size. Each holder receives the
 * listener held at the moment it is created, so the two setters must run before holders are built.
 */
package com.ixlelio.wsutils.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.adapter.ItemActionListener;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder4;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder5;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder7;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder6;
import com.ixlelio.wsutils.adapter.viewholder.SponsorViewHolder;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Sponsor;

import java.util.ArrayList;

public final class PostAdapter extends FilterableAdapter {
    private static final String TAG = "com.ixlelio.wsutils.adapter.u0";

    public static final int SEARCH_LIST_ENTRY = 5;

    /**
     * View type codes returned by getItemViewType and consumed by onCreateViewHolder;
     * SEARCH_LIST_ENTRY continues this numbering at 5.
     */
    private static final int GRID = 0;
    private static final int TIMELINE = 1;
    private static final int STRIPES = 2;
    private static final int HEADER = 3;
    private static final int SPONSOR = 4;

    private BaseWSActivity mActivity;
    private String mDisplayType;
    private int mRowSize = 2;
    private int mWidth;
    private int mHeight;
    private boolean mHasTopMargin;
    private DefaultSettings mSettings;
    private AdapterEventListener mItemClickListener;
    private ItemActionListener mItemActionClickListener;

    public PostAdapter(BaseWSActivity activity,
                       String displayType,
                       int rowSize, boolean hasTopMargin) {

        // The adapter starts with its own empty list.
        this.mObjects = new ArrayList<>();

        this.mActivity = activity;
        this.mDisplayType = displayType;
        this.mRowSize = rowSize;
        this.mHasTopMargin = hasTopMargin;

        this.mSettings = DefaultSettings.getInstance();

        this.resizeViews(this.mRowSize);
    }

    /**
     * Grid items are square, at screen width divided by rowSize: 1080 px with rowSize 2 gives 540
     * x 540. Timeline and stripes take the full width, with height equal to width divided by
     * rowSize, giving 1080 x 540. Any other type, including the withheader variants, gets the full
     * screen size. A rowSize of 0 throws ArithmeticException for the three named types.
     */
    private void resizeViews(int rowSize) {
        this.mRowSize = rowSize;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        switch(this.mDisplayType){
            case "wspostgrid":
                this.mWidth = displayMetrics.widthPixels / rowSize;
                this.mHeight = mWidth;
                break;
            case "wsposttimeline":
            case "wspoststripes":
                this.mWidth = displayMetrics.widthPixels;
                this.mHeight = mWidth / rowSize;
                break;
            default:
                this.mWidth = displayMetrics.widthPixels;
                this.mHeight = displayMetrics.heightPixels;
        }
    }

    @Override
    public ArrayList<Object> filterData(String term) {
        return null;
    }

    /**
     * Passes the recycle event on to the holder itself after the base handling.
     */
    @Override
    public void onViewRecycled(recycler.BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    /**
     * The checks run in order: the Content check wins over the sponsor check, and only items of
     * neither kind fall through to the display type. Unknown display types yield TIMELINE, as the
     * timeline ones do.
     */
    @Override
    public int getItemViewType (int position){
        Sponsor sponsor = (Sponsor) this.mObjects.get(position);

        // Content entries are shown as headers
        if (this.mObjects.get(position) instanceof Content) {
            return HEADER;
        }
        if (sponsor != null && sponsor.isSponsored()) {
            return SPONSOR;
        }

        switch (this.mDisplayType){

            case "wspostgrid":
                return GRID;

            case "search":
                return SEARCH_LIST_ENTRY;

            case "wspoststripeswithheader":
            case "wspoststripes":
                return STRIPES;

            case "wsposttimeline":
            case "wsposttimelinewithheader":
            default:
                return TIMELINE;
        }
    }

    /**
     * Each holder gets the listener fields as they are at this moment. Sponsor rows get the action
     * listener and all other rows the item listener, and only header rows receive the activity.
     * The default branch builds a timeline row for codes outside the known set.
     */
    @Override
    public recycler.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {

            case GRID:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_grid_item, parent, false);
                return new PostViewHolder5(v,
                        this.mRowSize,
                        this.mHasTopMargin,
                        this.mItemClickListener);

            case SEARCH_LIST_ENTRY:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item, parent, false);
                return new PostViewHolder6(v, this.mHasTopMargin, this.mItemClickListener);

            case STRIPES:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_stripe_item, parent, false);
                return new PostViewHolder7(v,
                        this.mRowSize,
                        this.mHasTopMargin,
                        this.mItemClickListener);

            case TIMELINE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_timeline_item, parent, false);
                return new PostViewHolder(v,
                        this.mRowSize,
                        this.mHasTopMargin,
                        this.mItemClickListener);

            case HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
                return new PostViewHolder4(v,
                        this.mActivity,
                        this.mHasTopMargin,
                        this.mItemClickListener);

            case SPONSOR:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sponsor_timeline_item, parent, false);
                return new SponsorViewHolder(v,
                        this.mHasTopMargin,
                        this.mItemActionClickListener);

            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_timeline_item, parent, false);
                return new PostViewHolder(v,
                        this.mRowSize,
                        this.mHasTopMargin,
                        this.mItemClickListener);
        }
    }

    /**
     * Reaches only the sponsor rows created after this call.
     */
    public void setOnItemActionClickListener(ItemActionListener listener){
        this.mItemActionClickListener = listener;
    }

    /**
     * Reaches the grid, search, stripe, timeline and header rows created after this call.
     */
    public void setOnItemClickListener(AdapterEventListener listener){
        this.mItemClickListener = listener;
    }

}
