/*
 * Recycler adapter for channel rows that chooses one of four row layouts for each position. With
 * the three-argument constructor, the view type given there applies to every row. With the
 * two-argument constructor, each row's layout follows its Channel's type letter, through
 * getViewTypeBasedOnChannel. onCreateViewHolder then inflates the matching layout and hands the
 * holder the activity, the top-margin flag and the ChannelClickListener. That listener must be set
 * before rows are built.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.ChannelDetailViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ChannelListViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ChannelViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.ChannelViewHolder3;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Channel;

import java.util.ArrayList;

import recycler.BaseViewHolder;

public final class ChannelAdapter extends FilterableAdapter {
    /**
     * View-type codes; onCreateViewHolder treats any other value as an empty row.
     */
    public static final int ANON_GROUP_CHAT = 0;
    public static final int NON_ANON_GROUP_CHAT = 1;
    public static final int GROUP_CHAT = 2;
    public static final int PEER_TO_PEER_CHAT = 3;
    private static final String TAG = "h";

    private BaseWSActivity mActivity;
    private boolean mHasTopMargin;

    /**
     * -1 means no fixed layout, so getItemViewType derives the type from each channel instead.
     */
    private int mViewType = -1;
    /**
     * Declaring this field hides the base adapter's listener field of the same name, so only
     * setOnItemClickListener here feeds the channel holders.
     */
    private ChannelClickListener mItemClickListener;

    public ChannelAdapter(BaseWSActivity activity, int viewType, boolean hasTopMargin) {
        mObjects = new ArrayList<>();
        mActivity = activity;
        mViewType = viewType;
        mHasTopMargin = hasTopMargin;
    }

    /**
     * Leaves mViewType at -1, so each row's layout follows its channel's type.
     */
    public ChannelAdapter(BaseWSActivity activity, boolean hasTopMargin) {
        mObjects = new ArrayList<>();
        this.mActivity = activity;
        this.mHasTopMargin = hasTopMargin;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 0 to 3 gets a holder around a bare View, so such rows show nothing
        // instead of failing.
        switch (viewType){
            case ANON_GROUP_CHAT:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.anon_chat_item, parent, false);

                return new ChannelListViewHolder(view,mActivity, mHasTopMargin,  mItemClickListener);
            case NON_ANON_GROUP_CHAT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.non_anon_chat_item, parent, false);

                return new ChannelViewHolder3(view,mActivity, mHasTopMargin, mItemClickListener);
            case GROUP_CHAT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.group_chat_item, parent, false);

                return new ChannelDetailViewHolder(view, mActivity, mHasTopMargin, mItemClickListener);
            case PEER_TO_PEER_CHAT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.peer_to_peer_chat_item, parent, false);

                return new ChannelViewHolder2(view, mActivity, mHasTopMargin, mItemClickListener);
            default:
                return new EmptyViewHolder(new View(mActivity));
        }
    }

    /**
     * Maps the type letters P, N and G to their layouts; any other letter falls back to the
     * anonymous group layout, e.g. "A" gives ANON_GROUP_CHAT (0).
     */
    private int getViewTypeBasedOnChannel(Channel channel) {
        switch (channel.getType()) {
            case "P":
                return PEER_TO_PEER_CHAT;
            case "N":
                return NON_ANON_GROUP_CHAT;
            case "G":
                return GROUP_CHAT;
            default:
                return ANON_GROUP_CHAT;
        }
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The cast runs even when a fixed view type is set, so every item in the list must be a
        // Channel.
        switch (((Channel)mObjects.get(position)).getType()) {
            case "G":
            case "N":
            case "P":
        }

        // A fixed type from the constructor wins; otherwise a channel of type "G", for example,
        // yields GROUP_CHAT (2), which inflates group_chat_item.
        return mViewType == -1 ? getViewTypeBasedOnChannel((Channel) get(position)):mViewType;
    }

    /**
     * Holders copy this reference when they are created, so set it before the list is first shown.
     */
    public void setOnItemClickListener(ChannelClickListener listener) {
        mItemClickListener = listener;
    }
}
