/*
 * Binds one poll answer. The percentage bar is filled with the answer's result in the accent and
 * divider colors of the current style, and the title label shows the answer title followed by its
 * percentage. Recycling clears only the title.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import recycler.BaseViewHolder;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.WSPollAnswer;
import com.ixlelio.wsutils.views.PercentageBarView;

public final class PollAnswerViewHolder extends BaseViewHolder {
    private boolean mHasTopMargin = false;
    private int mTopMargin = 0;

    private final Context mContext;

    private Activity mActivity;
    private GNTPrimaryTextView mTitleTextView;
    private PercentageBarView mPercentageBar;

    public PollAnswerViewHolder(View view, Activity activity, boolean hasTopMargin, int topMargin) {
        super(view);
        this.mActivity = activity;
        this.mContext = view.getContext();
        this.mHasTopMargin = hasTopMargin;
        this.mTopMargin = topMargin;

        this.mTitleTextView = view.findViewById(WsUtilsViewIds.pollStandardTitleLabel);
        this.mPercentageBar = view.findViewById(WsUtilsViewIds.pollResultsPercentageBarView);
    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        AppColors colors = DefaultSettings.getInstance().getSettings().getStyle().getColors();
        // Any exception is swallowed silently and leaves the bar and title as they were, including
        // when the item is not a WSPollAnswer.
        try {
            // The result is on a 0 to 100 scale, but the bar takes a fraction. So 45.0 fills the
            // bar to 0.45, and the label reads the title followed by " - 45.0%".
            double res = ((WSPollAnswer) item).getPercentageResult();
            mPercentageBar.setPercentage(res / 100, colors.getAccent_color(), colors.getDivider_color());
            mTitleTextView.setText(((WSPollAnswer) item).getContent().getTitle() + " - " + res + "%");
        } catch (Exception e) {}
    }

    @Override
    public void onViewRecycled() {
        mTitleTextView.setText("");
    }
}
