/*
 * Recycler adapter for a message thread whose items are Message or Reply objects. getItemViewType
 * sorts each item into picture, text, system or sponsored, and onCreateViewHolder inflates the
 * layout for that kind. It gives the holder the top-margin flag and the AdapterClickListener,
 * which must be set first through setOnItemClickListener. Items that fit no kind get an empty
 * holder. When a non-empty filtered list exists, item ids come from the hash codes of the items in
 * it.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder4;
import com.ixlelio.wsutils.adapter.viewholder.SponsorViewHolder2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.Reply;

import java.util.ArrayList;

import recycler.BaseViewHolder;

public final class MessageAdapter extends FilterableAdapter {

    protected BaseWSActivity mActivity;
    protected AdapterClickListener mItemClickListener;
    protected boolean mHasTopMargin;

    private static final String TAG = "com.ixlelio.wsutils.adapter.e0";
    /**
     * Private view-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int PIC = 1;
    private static final int TEXT = 2;
    private static final int SYS = 0;
    private static final int AD = 3;
    private static final int CHALLENGE = 4;

    /**
     * Public action codes that share no meaning with the view-type codes above; the numbering
     * skips 4.
     */
    public static final int ACTION_VOTE_UP = 0;
    public static final int ACTION_VOTE_DOWN = 1;
    public static final int ACTION_SETTINGS = 2;
    public static final int ACTION_LAUNCH_PROFILE = 3;
    public static final int ACTION_IMAGE_SHOW = 5;
    public static final int ACTION_IMAGE_HIDE = 6;
    public static final int ACTION_HIDE_SYS = 7;
    public static final int ACTION_URL = 8;
    public static final int ACTION_PAGE = 9;
    public static final int ACTION_APP = 10;
    public static final int ACTION_FUNCTION = 11;

    public MessageAdapter(BaseWSActivity activity, boolean hasTopMargin) {
        mObjects = new ArrayList<>();
        this.mActivity = activity;
        this.mHasTopMargin = hasTopMargin;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case PIC:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_item_pic, parent, false);

                return new MessageViewHolder(view, mHasTopMargin, mItemClickListener);
            case TEXT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_item, parent, false);

                return new MessageViewHolder4(view, mHasTopMargin, mItemClickListener);
            case SYS:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_system_item, parent, false);

                return new MessageViewHolder2(view, mHasTopMargin, mItemClickListener);
            case AD:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_ad_item, parent, false);

                return new SponsorViewHolder2(view, mHasTopMargin, mItemClickListener);
            // Covers -1 from getItemViewType, so unknown items render as blank views.
            default:
                return new EmptyViewHolder(new View(mActivity));
        }
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        return null;
    }

    /**
     * When the filtered list is non-empty, the id is the hash code of the item at that position in
     * it. Equal items, or items whose hashes happen to match, then share an id. Otherwise the base
     * class supplies the id.
     */
    @Override
    public long getItemId(int position) {
        if (mObjectsFiltered != null && mObjectsFiltered.size() > 0) {
            return mObjectsFiltered.get(position).hashCode();
        } else {
            return super.getItemId(position);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // The sponsored check comes before the type switch, so a sponsored message of any type
        // uses the ad layout.
        if (mObjects.get(position) instanceof Message) {
            Message msg = (Message) mObjects.get(position);
            if (msg.isSponsored()) {
                return AD;
            }
            switch (msg.getType()) {
                case "PIC":
                    return PIC;
                case "TXT":
                    return TEXT;
                case "SYS":
                    return SYS;
            }
        } else if (mObjects.get(position) instanceof Reply) {
            Reply msg = (Reply) mObjects.get(position);
            // Replies have no system or ad layout, so a reply of type "SYS" falls through to -1.
            switch (msg.getType()) {
                case "PIC":
                    return PIC;
                case "TXT":
                    return TEXT;
            }
        }

        // Reached for any unlisted type string or any other object class. For example, a Message
        // of type "VID" gets -1 and so an EmptyViewHolder.
        return -1;


    }


    @Override
    public void setOnItemClickListener(AdapterClickListener listener) {
        mItemClickListener = listener;
    }


}
