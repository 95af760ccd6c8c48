/*
 * Lets the user type a question and send it to the destination of a Content item. A connectivity
 * broadcast receiver, registered for the life of the view, keeps mNoConnectivity current. A tap on
 * the send button checks that flag, then checks for non-empty text, then shows a progress dialog
 * and hands the text, the stored app ID and mCallback to WsApi.sendQuestion. mCallback dismisses
 * the dialog, shows a result toast and, on success, closes the hosting activity through
 * onBackPressed. The touch, editor-action and IME-back listeners reset the composer text colour to
 * white.
 */
package com.ixlelio.wsutils.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTEditText;
import com.ixlelio.gntutils.widgets.KeyBoardListener;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.WsApi;

@SuppressLint("LongLogTag")
public class WSQuestionFragment extends WSBaseFragment
{
    private static final String TAG = WSQuestionFragment.class.getCanonicalName();

    private DefaultSettings mSettings;
    private Content mContent;
    private ProgressDialog mProgressDialog;
    private GNTEditText mComposer;
    private Button mButtonSend;
    private View mView;
    /**
     * Written only by mConnectionReceiver and read only by sendMessage; it starts false, so
     * sending is allowed until a broadcast reports no connectivity.
     */
    private boolean mNoConnectivity;

    /**
     * The content is kept in a plain field, not the arguments bundle, so it is not restored if the
     * system recreates the fragment; sendMessage needs it for the destination.
     */
    public static WSQuestionFragment newInstance(Content content)
    {
        WSQuestionFragment fragment = new WSQuestionFragment();
        fragment.setContent(content);
        return fragment;
    }

    private ThrowableCallback mCallback = new ThrowableCallback()
    {
        @Override
        public void onError(Throwable error)
        {
            // Errors are logged; while the fragment is added the progress dialog is dismissed and
            // a failure toast is shown.
            if (error != null)
            {
                Logger.e(TAG, error);
            }
            if (isAdded())
            {
                if (mProgressDialog != null)
                {
                    mProgressDialog.dismiss();
                }
                ToastUtils.showToast(mActivity, StringResources.message_send_failure);
            }
        }

        @Override
        public void onSuccess(Object status)
        {
            if (isAdded())
            {
                Logger.d(status.toString());
                mProgressDialog.dismiss();
                // Success is judged from text: any status whose string form contains "error"
                // counts as a failure and keeps the screen open, otherwise the success toast is
                // shown and onBackPressed closes the activity.
                if (!status.toString().contains("error"))
                {
                    ToastUtils.showToast(mActivity, StringResources.message_send_ok);
                    onBackPressed();
                }
                else
                {
                    ToastUtils.showToast(mActivity, StringResources.message_send_failure);
                }
            }
        }
    };

    /**
     * When IME back is pressed with empty text the colour is reset to white; non-empty text keeps
     * its current colour.
     */
    KeyBoardListener mKeyBoardListener = new KeyBoardListener()
    {
        @Override
        public void onImeBack(GNTEditText editText, String text)
        {
            if (text.isEmpty())
            {
                mComposer.setTextColor(Color.WHITE);
            }
        }
    };

    TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if (v.getText().toString().isEmpty())
            {
                mComposer.setTextColor(Color.WHITE);
            }
            // Returning false lets the editor action still get its default handling after the
            // colour check.
            return false;
        }
    };

    View.OnTouchListener mEditTextTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            mComposer.setTextColor(Color.WHITE);
            // Returning false lets the touch still reach the edit text, so focus and cursor
            // placement work as usual.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registered on the base context with each view, and unregistered in onDestroyView.
        mActivity.getBaseContext().registerReceiver(this.mConnectionReceiver,
            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mView = inflater.inflate(R.layout.fragment_question, container, false);
        // Any exception while wiring the views is only printed and the inflated view is still
        // returned, possibly with some listeners not attached.
        try
        {
            mComposer = mView.findViewById(WsUtilsViewIds.ask_question);
            mComposer.setHint(AppUtils.getPoliteText(getContext(), StringResources.polite_enter_question_hint, StringResources.enter_question_hint));
            // The hint colour comes from the shared settings' style and is skipped when no
            // settings instance was obtained in onCreate.
            if (mSettings != null)
            {
                mComposer.setHintTextColor(mSettings.getSettings().getStyle().getColors().getText_hint_color());
            }
            mButtonSend = mView.findViewById(WsUtilsViewIds.button_send);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                // request focus on API level 28 and above (Pie and above)
                mComposer.requestFocus();
            }


            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            mButtonSend.setBackground(drawable);
            mButtonSend.setOnClickListener(this::handleSendClick);
            mComposer.setOnKeyBoardListener(mKeyBoardListener);
            mComposer.setOnTouchListener(mEditTextTouchListener);
            mComposer.setOnEditorActionListener(mEditorListener);

            if (mActivity.getSupportActionBar()!=null)
            {
                mActivity.getSupportActionBar().setTitle("");

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onDestroyView()
    {
        // Pairs with the registerReceiver call in onCreateView, using the same base context.
        if (mActivity != null)
        {
            mActivity.getBaseContext().unregisterReceiver(mConnectionReceiver);
        }
        super.onDestroyView();
    }

    public void setContent(Content content)
    {
        mContent = content;
    }

    /**
     * Bound to the send button as a method reference in onCreateView.
     */
    void handleSendClick(View v)
    {
        sendMessage();
    }

    /**
     * Returns false and shows the message_empty toast only when the composer text is exactly
     * empty; any other text returns true, including "   ", which sendMessage then sends.
     */
    private boolean isMessageEmpty()
    {
        boolean result = true;
        if (mComposer.getText().toString().equals(""))
        {
            result = false;
            Toast.makeText(mActivity.getBaseContext(), getString(StringResources.message_empty), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private void sendMessage()
    {
        try
        {
            // Connectivity is checked before the text, so an offline tap shows only the
            // no-connection toast and never the empty-text toast.
            if(mNoConnectivity)
            {
                Toast.makeText(mActivity, getString(StringResources.no_connection), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!isMessageEmpty())
            {
                return;
            }

            // The dialog is not cancelable and is dismissed by mCallback while the fragment is
            // added, or below if sending fails to start.
            mProgressDialog = ProgressDialog.show(mActivity, null, mActivity.getString(StringResources.message_sending), true);
            String text = mComposer.getText().toString();
            // The stored app ID is sent as the token; mContent must have been set, or the call
            // throws and the catch block below reports failure.
            String token = App.readAppID(getContext());
            WsApi.sendQuestion(getContext(), mContent.getDestination(), text, token, mCallback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Dismisses the dialog if it was shown before the exception, so a failed start does
            // not leave the non-cancelable dialog on screen.
            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
            }
            ToastUtils.showToast(mActivity, StringResources.message_send_failure);
        }
    }

    /**
     * After the base handling this also finishes the hosting activity; mCallback calls it after a
     * successful send.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent!=null)
            {
                // A missing extra reads as false, so such a broadcast marks the network as
                // available.
                mNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            }
        }
    };
}
