/*
 * Shows the terms of one check-in challenge: a bold title tinted with the configured primary color
 * and sized to 32, above a text view holding the challenge's main content. The challenge comes in
 * through newInstance and is kept only in a field. onCreateView reads it once when building the
 * view.
 */
package com.ixlelio.wsutils.fragments.checkinchallenges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;

import challenges.CheckinChallenge;

public class WSCheckinChallengesTermsFragment extends WSBaseFragment {
    private View mView;
    private CheckinChallenge mCheckinChallenge;

    public static WSCheckinChallengesTermsFragment newInstance(CheckinChallenge checkinChallenge){
        WSCheckinChallengesTermsFragment fragment = new WSCheckinChallengesTermsFragment();
        fragment.mCheckinChallenge = checkinChallenge;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_checkinchallenges_terms, container, false);
        TextView mTitle = mView.findViewById(WsUtilsViewIds.checkinchallenge_terms_title);
        ThemeColorUtils.setFontType(mTitle, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
        DefaultSettings defaultSettings = DefaultSettings.getInstance();
        // DefaultSettings.getInstance may give null; then the title keeps its layout color.
        if(defaultSettings != null) {
            mTitle.setTextColor(defaultSettings.getSettings().getStyle().getColors().getPrimary_color());
        }
        ThemeColorUtils.setTextSize(mTitle, 32.0F, mActivity);
        TextView mTextView = mView.findViewById(WsUtilsViewIds.checkinchallenge_terms_text);
        // A null challenge, as on a fragment built without newInstance, shows a fixed apology text
        // instead.
        mTextView.setText(mCheckinChallenge != null ? mCheckinChallenge.getMainContent().getContent() : "Sorry, text could not be loaded. Please try again later!");
        return mView;
    }
}
