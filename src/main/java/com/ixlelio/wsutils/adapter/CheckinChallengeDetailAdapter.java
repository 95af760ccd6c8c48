/*
 * Recycler adapter that inflates check-in rows for one check-in challenge. Each row's check-in and
 * more buttons get the adapter itself as their tag, plus whichever click listeners are set when
 * the row is created. The holder is the fragment's CheckinsViewHolder, bound to the challenge
 * passed to the constructor. Item data lives in the inherited mObjects list, which starts empty.
 */
package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.gntutils.widgets.GNTButtonInvers;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesDetailFragment;
import recycler.BaseViewHolder;
import challenges.CheckinChallenge;

import java.util.ArrayList;

public final class CheckinChallengeDetailAdapter extends FilterableAdapter {

    /**
     * Both listeners are read only in onCreateViewHolder, so assigning one after rows exist
     * reaches only rows created later.
     */
    public View.OnClickListener clickListener;
    public View.OnClickListener moreClickListener;

    private LayoutInflater layoutInflater;
    private Context context;
    private CheckinChallenge mCheckinChallenge;

    private Activity mActivity;

    public CheckinChallengeDetailAdapter(Context context, Activity activity, String type, CheckinChallenge checkinChallenge) {
        mObjects = new ArrayList<>();

        mCheckinChallenge = checkinChallenge;

        this.context = context;
        mActivity = activity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is rebuilt from the stored context on every call rather than from the
        // parent view.
        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_checkinchallenges_checkin_item, parent, false);

        GNTButton checkinButton = view.findViewById(WsUtilsViewIds.checkinchallege_checkin_item_button);
        // With the adapter as the tag, a listener shared by many buttons can get this adapter back
        // from the clicked view with getTag().
        checkinButton.setTag(this);
        if (clickListener != null) {
            checkinButton.setOnClickListener(clickListener);
        }

        GNTButtonInvers moreButton = view.findViewById(WsUtilsViewIds.checkinchallege_checkin_more_button);
        moreButton.setTag(this);
        if (moreClickListener != null) {
            moreButton.setOnClickListener(moreClickListener);
        }

        // Every holder gets the same challenge reference given to the constructor.
        return new WSCheckinChallengesDetailFragment.CheckinsViewHolder(view, mCheckinChallenge);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public ArrayList<Object> filterData(String s) {
        return null;
    }
}
