/*
 * Feeds a mixed timeline into a RecyclerView. Items in mObjects may be Post, Content or
 * TimelineObject wrappers, and getItemViewType sorts each into one of five row kinds that
 * onCreateViewHolder turns into a matching holder. Wrapped entries carry their payload as JSON,
 * which Gson parses to decide the kind. The two listener fields are handed to holders as they are
 * created, so the setters must run before rows are built for those holders to receive them.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.adapter.ItemActionListener;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder3;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder4;
import com.ixlelio.wsutils.adapter.viewholder.SponsorViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.TimelinePostViewHolder;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.TimelineObject;

import java.util.ArrayList;

import recycler.BaseViewHolder;

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "unused"})
public final class TimelineAdapter extends FilterableAdapter {
    private static final String TAG = "com.ixlelio.wsutils.adapter.d1";

    /**
     * adapter views
     */
    private static final int POST = 0;
    // Row kinds run from POST = 0 to SPONSOR = 4; the -1 that getItemViewType returns for
    // unrecognised items matches none of them.
    private static final int POST_URL = POST + 1;
    private static final int CONTENT = POST_URL + 1;
    private static final int HEADER = CONTENT + 1;
    private static final int SPONSOR = HEADER + 1;

    /**
     * adapter item actions
     */
    public static final int ACTION_PAGE = 0;
    public static final int ACTION_URL = ACTION_PAGE + 1;

    private BaseWSActivity mActivity;

    private boolean mHasTopMargin;

    // Given to every holder except the sponsor one. It is passed when a holder is constructed, so
    // replacing it later does not reach holders that already exist.
    private com.ixlelio.gntutils.adapter.AdapterEventListener mItemClickListener;
    // Given only to SponsorViewHolder, under the same construction-time rule.
    private ItemActionListener mItemActionClickListener;

    public TimelineAdapter(BaseWSActivity activity, boolean hasTopMargin) {
        // Starts with an empty list so reads of mObjects never meet null before data arrives.
        mObjects = new ArrayList<>();
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
    }

    @Override
    public ArrayList<Object> filterData(String filterOn) {
        // Returns null instead of a filtered list.
        return null;
    }

    @Override
    public int getItemViewType(int position) {

        // A Post is SPONSOR when sponsored, even if its type is "URL". Otherwise it is POST_URL
        // only when its type is exactly "URL" (case-sensitive), and POST for any other type.
        if (mObjects.get(position) instanceof Post) {
            Post post = (Post) mObjects.get(position);
            if (post.isSponsored()) {
                return SPONSOR;
            } else {
                return post.getType().equals("URL") ? POST_URL : POST;
            }
        } else if (mObjects.get(position) instanceof Content) {
            // Content maps to HEADER only for the type "header"; every other type becomes CONTENT.
            return ((Content) mObjects.get(position)).getType().equals("header") ? HEADER : CONTENT;
        } else if (mObjects.get(position) instanceof TimelineObject) {
            // The wrapper's type string picks the class Gson parses its JSON into, and the same
            // Post or Content rules then apply. A new Gson instance parses the payload on every
            // call.
            TimelineObject timelineObject = (TimelineObject) mObjects.get(position);
            // Wrapper types other than "post" and "content" fall out of the switch and reach the
            // -1 below.
            switch (timelineObject.getType()) {
                case "post":
                    Post post = new Gson().fromJson(timelineObject.getObject(), Post.class);
                    if (post.isSponsored()) {
                        return SPONSOR;
                    } else {
                        return post.getType().equals("URL") ? POST_URL : POST;
                    }
                case "content":
                    Content content = new Gson().fromJson(timelineObject.getObject(), Content.class);
                    if (content.getType().equals("header")) {
                        return HEADER;
                    } else {
                        return CONTENT;
                    }
            }
        }
        // Reached for unknown object classes and unknown wrapper types. -1 matches no case in
        // onCreateViewHolder, so the row becomes an EmptyViewHolder.
        return -1;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // POST and CONTENT inflate the same timeline_item layout but bind through different
            // holder classes.
            case POST: {
                View postItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.timeline_item, parent, false);
                return new PostViewHolder3(postItem, mActivity, mHasTopMargin, mItemClickListener);
            }
            case POST_URL: {
                View postItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.timeline_url_item, parent, false);
                return new PostViewHolder2(postItem, mActivity, mHasTopMargin, mItemClickListener);
            }
            case CONTENT: {
                View contentItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.timeline_item, parent, false);
                return new TimelinePostViewHolder(contentItem, mActivity, mHasTopMargin, mItemClickListener);
            }
            case HEADER: {
                View contentItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_item, parent, false);
                return new PostViewHolder4(contentItem, mActivity, mHasTopMargin, mItemClickListener);
            }
            case SPONSOR: {
                View contentItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sponsor_timeline_item, parent, false);
                // The sponsor holder gets neither the activity nor mItemClickListener, only the
                // action listener.
                return new SponsorViewHolder(contentItem, mHasTopMargin, mItemActionClickListener);
            }
            default:
                return new EmptyViewHolder(new View(mActivity));
        }

    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Runs the base adapter's recycling, then the holder's own hook.
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    public void setOnItemClickListener(com.ixlelio.gntutils.adapter.AdapterEventListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemActionClickListener(ItemActionListener listener) {
        mItemActionClickListener = listener;
    }
}
