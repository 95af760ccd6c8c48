/*
 * Recycler adapter whose row layout is chosen by the display type given at construction, not by
 * the per-position view type. TYPE_CHALLENGE_ITEM inflates challenge rows held by
 * ChallengesViewHolder, and TYPE_BADGE_ITEM inflates badge rows held by BadgesViewHolder. Any
 * other type yields an EmptyViewHolder around a blank view. Both real row kinds share one click
 * listener, attached to the whole row only if it is set before the row is created.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesFragment;
import recycler.BaseViewHolder;

import java.util.ArrayList;

public final class CheckinChallengesAdapter extends FilterableAdapter {

    public static final String TYPE_CHALLENGE_ITEM = "wschallengeitem";
    public static final String TYPE_BADGE_ITEM = "wsbadgeitem";

    public View.OnClickListener clickListener;

    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Public and read on each onCreateViewHolder call, so changing it affects only holders created
     * afterwards; the empty default matches neither constant.
     */
    public String displayType = "";

    private Activity mActivity;

    public CheckinChallengesAdapter(Context context, Activity activity, String type) {
        mObjects = new ArrayList<>();

        this.context = context;
        mActivity = activity;
        this.displayType = type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row in one adapter is the same kind: with "wsbadgeitem",
        // every position gets a badge row.
        switch (displayType) {
            case TYPE_CHALLENGE_ITEM:
                return getChallengeViewHolder(parent);
            case TYPE_BADGE_ITEM:
                return getBadgeViewHolder(parent);
        }

        // Reached for an empty or unknown display type; the blank View is built from the activity,
        // not the context.
        return new EmptyViewHolder(new View(mActivity));
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public ArrayList<Object> filterData(String s) {
        return null;
    }

    /**
     * Puts the listener on the row's root view, so a tap anywhere on the row triggers it.
     */
    private BaseViewHolder getChallengeViewHolder(ViewGroup parent) {
        layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(R.layout.view_checkinchallenges_checkinchallenge_item, parent, false);
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }

        return new WSCheckinChallengesFragment.ChallengesViewHolder(view);
    }

    private BaseViewHolder getBadgeViewHolder(ViewGroup parent) {
        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_checkinchallenge_badge_item, parent, false);
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }

        return new WSCheckinChallengesFragment.BadgesViewHolder(view);
    }
}
