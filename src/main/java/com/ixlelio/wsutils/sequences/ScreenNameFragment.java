/*
 * Lets the user type a screen name for a Sequence, styles the screen from the shared
 * DefaultSettings, and hands the result to the hosting activity. The static factory stores the
 * Sequence and an action string, and onCreate reads the settings singleton. onCreateView then
 * inflates the layout, attaches the text watcher and a DispatchingClickListener to the app-bar
 * button, colours the views and installs the toolbar. The static confirm handler copies the
 * field's text and a type of 1 into the stored Sequence, then passes it with the action to
 * WSSequenceActivity.addSequence.
 */
package com.ixlelio.wsutils.sequences;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DispatchingClickListener;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSSequenceActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Sequence;

public class ScreenNameFragment extends SequenceFragment {

    private static final String TAG = "com.ixlelio.wsutils.sequences.b";
    /**
     * Holds the reference passed to newInstance, so onConfirmClick changes that same object.
     */
    private  Sequence mSequence;
    /**
     * The action is kept as given and only forwarded to addSequence; this class never inspects it.
     */
    private String mAction;
    private DefaultSettings mSettings;
    private GNTToolbar mToolbar;
    private TextView mButtonNext;
    private View mView;
    /**
     * One watcher per fragment instance, created with this fragment and attached to the
     * screen-name field in onCreateView.
     */
    private TextWatcher mScreeNameWatcher = new ScreenNameWatcher(this);

    public ScreenNameFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so onCreateView can test it for null; when it is null the views keep
        // their layout colours.
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.sequence_screenname, container, false);
        // Any failure while finding views or styling them is printed and swallowed, so the
        // inflated view is still returned, possibly partly styled and without a toolbar.
        try {
            View yourLayout = mView.findViewById(WsUtilsViewIds.root_layout);
            View mLayout = mView.findViewById(WsUtilsViewIds.child_layout);

            EditText editText = mView.findViewById(WsUtilsViewIds.screen_name);
            editText.setHint(AppUtils.getPoliteText(getContext(),
                    StringResources.polite_enter_title_hint,
                    StringResources.enter_title_hint));
            editText.addTextChangedListener(mScreeNameWatcher);

            editText.requestFocus();
            mButtonNext = mView.findViewById(WsUtilsViewIds.button_app_bar);
            // The button listener gets the value 2, this fragment and the text field;
            // onConfirmClick later reads the name from the field it is given.
            mButtonNext.setOnClickListener(new DispatchingClickListener(2, this, editText));

            if (mSettings != null){
                ColorScheme schemeAndroid = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                AppColors colors = mSettings.getSettings().getStyle().getColors();
                editText.setHintTextColor(colors.getText_hint_color());

                // LIGHT paints the field and both layouts with the primary colour and sets the
                // text/icons colour. Any scheme other than LIGHT or WHITE paints the same three
                // views but leaves the text colour alone. WHITE keeps the layout backgrounds and
                // sets only the primary text and hint colours.
                if (schemeAndroid.equals(ColorScheme.LIGHT)){

                    editText.setBackgroundColor(colors.getPrimary_color());
                    yourLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));
                    mLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));

                    editText.setTextColor(colors.getText_icons_color());

                } else if (!schemeAndroid.equals(ColorScheme.WHITE)) {

                    editText.setBackgroundColor(colors.getPrimary_color());
                    yourLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));
                    mLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));
                }else {

                    editText.setTextColor(colors.getPrimary_text_color());
                    editText.setHintTextColor(colors.getText_hint_color());
                }
            }

            // Called last, once mView is inflated, because setToolBar looks up the toolbar inside
            // mView.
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

        // mView must already be inflated and mActivity set by SequenceFragment.onCreate; when the
        // fragment is not added, nothing happens.
        if (isAdded()) {

            mToolbar = mView.findViewById(WsUtilsViewIds.toolbar);
            mActivity.setSupportActionBar(mToolbar);

            ActionBar actionBar = mActivity.getSupportActionBar();
            if (actionBar != null) {
                // The title is empty and an up arrow is shown; the toolbar is flattened and raised
                // so the coloured layouts do not cover it.
                actionBar.setTitle("");
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            mToolbar.setElevation(0);
            mToolbar.bringToFront();
        }
    }

    /**
     * The Sequence and action are kept only in fields set through the setters, not in the
     * fragment's arguments Bundle.
     */
    public static ScreenNameFragment newInstance(Sequence sequence, String action) {

        ScreenNameFragment fragment = new ScreenNameFragment();
        fragment.setSequence(sequence);
        fragment.setAction(action);

        return fragment;
    }

    public static void onConfirmClick(ScreenNameFragment screenNameFragment,
                                      EditText edtScreenName, View v){
        // The name starts as the empty string, so an empty field gives "" and never null;
        // non-empty text is taken as typed, without trimming.
        String name = "";
        if (!edtScreenName.getText().toString().isEmpty()){
            name = edtScreenName.getText().toString();
        }

        // mSequence must have been set through newInstance or setSequence, and the host must be a
        // WSSequenceActivity, or the cast below fails.
        screenNameFragment.mSequence.setScreenName(name);
        screenNameFragment.mSequence.setType(1);
        ((WSSequenceActivity)screenNameFragment.mActivity).addSequence(screenNameFragment.mSequence,
                screenNameFragment.mAction);
    }

}
