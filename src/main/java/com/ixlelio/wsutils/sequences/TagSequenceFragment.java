/*
 * Lets the user type a tag for a Sequence, styles the screen from DefaultSettings with the same
 * scheme rules as the screen-name step, and then ends the flow. The static onSendClick calls
 * sendData. sendData writes the tag into the stored Sequence, serialises it to JSON with Gson,
 * broadcasts it locally with the stored action, returns the same intent as the activity result and
 * finishes the activity.
 */
package com.ixlelio.wsutils.sequences;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.ProfileClickDispatcher;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Sequence;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TagSequenceFragment extends SequenceFragment {

    private static final String TAG = "com.ixlelio.wsutils.sequences.d";
    private  Sequence mSequence;
    private String mAction;
    private DefaultSettings mSettings;
    private GNTToolbar mToolbar;
    private View mView;
    /**
     * Kept as a field because sendData reads it after onCreateView; it is null until the view is
     * created.
     */
    private EditText mTag;

    public TagSequenceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.sequence_tagging, container, false);
        // View lookup or styling failures are printed and swallowed, and the inflated view is
        // returned anyway.
        try {
            View yourLayout = mView.findViewById(WsUtilsViewIds.root_layout);
            View mLayout = mView.findViewById(WsUtilsViewIds.child_layout);

            mTag = mView.findViewById(WsUtilsViewIds.tag);

            mTag.requestFocus();
            TextView mButtonSend = mView.findViewById(WsUtilsViewIds.button_app_bar);
            // The send button's listener is a ProfileClickDispatcher built with this fragment and
            // the value 3.
            mButtonSend.setOnClickListener(new ProfileClickDispatcher(this, 3));

            if (mSettings != null){
                ColorScheme schemeAndroid = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                AppColors colors = mSettings.getSettings().getStyle().getColors();
                mTag.setHintTextColor(colors.getText_hint_color());

                // LIGHT recolours the field and both layouts and sets the text/icons colour; any
                // scheme other than LIGHT or WHITE recolours only the backgrounds; WHITE sets only
                // the text and hint colours.
                if (schemeAndroid.equals(ColorScheme.LIGHT)){

                    mTag.setBackgroundColor(colors.getPrimary_color());
                    yourLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));
                    mLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));

                    mTag.setTextColor(colors.getText_icons_color());

                } else if (!schemeAndroid.equals(ColorScheme.WHITE)) {

                    mTag.setBackgroundColor(colors.getPrimary_color());
                    yourLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));
                    mLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));
                }else {

                    mTag.setTextColor(colors.getPrimary_text_color());
                    mTag.setHintTextColor(colors.getText_hint_color());
                }
            }

            setToolBar();

        }catch (Exception e){
            e.printStackTrace();
        }

        return mView;
    }

    public void setAction(String action){
        mAction = action;
    }

    public void setSequence(Sequence sequence){
        mSequence = sequence;
    }

    public void setToolBar() {

        if (isAdded()) {

            mToolbar = mView.findViewById(WsUtilsViewIds.toolbar);
            mActivity.setSupportActionBar(mToolbar);

            ActionBar actionBar = mActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("");
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            mToolbar.setElevation(0);
            mToolbar.bringToFront();
        }
    }

    private void sendData(){

        // Without a context nothing is broadcast and the activity is not finished.
        if (getContext() != null){
            LocalBroadcastManager broadcastManager = LocalBroadcastManager
                    .getInstance(getContext());

            // The constructor sets SEQUENCE_OBSERVER as the action, but setAction below replaces
            // it with mAction, so receivers must match on the action passed to newInstance.
            Intent intent = new Intent(SEQUENCE_OBSERVER);

            // The tag is stored as typed, empty allowed; mSequence and mTag must both be non-null
            // here.
            mSequence.setTag(mTag.getText().toString());
            intent.setAction(mAction);
            // The Sequence travels as a JSON string under the extra key "sequence".
            intent.putExtra("sequence", new Gson().toJson(mSequence));

            broadcastManager.sendBroadcast(intent);

            if (mActivity != null) {
                // The same intent, with its extra, also becomes the activity result, so both
                // local-broadcast receivers and a caller waiting on the result get the Sequence.
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        }
    }

    /**
     * The Sequence and action go into fields through the setters, not into an arguments Bundle.
     */
    public static TagSequenceFragment newInstance(Sequence sequence, String action) {

        TagSequenceFragment fragment = new TagSequenceFragment();
        fragment.setSequence(sequence);
        fragment.setAction(action);

        return fragment;
    }

    /**
     * Static entry point that takes the fragment explicitly and delegates to its private sendData.
     */
    public static void onSendClick(TagSequenceFragment tagSequenceFragment, View v){
        tagSequenceFragment.sendData();
    }

}
