/*
 * Shows one content item's HTML text with a button for asking a question about it, loading the
 * item by id when it was not passed in. The id-based newInstance stores the id and the top-margin
 * flag in the arguments, and onCreate reads them back from there. On each resume, a missing
 * mContent is fetched through WsApi.getContentGroups, and the callback stores the result and calls
 * updateUI. The question button gets its click listener only in updateUI, so it does nothing until
 * content is present. Asking checks the session and either opens the question screen directly or
 * launches login, whose success opens it.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;

public class WSSpeakerFeedback extends WSBaseFragment {
	private static final String TAG = WSSpeakerFeedback.class.getCanonicalName();
	private static final String ARG_CONTENT_ID = "content_id";
	private static final String ARG_HAS_TOP_MARGIN = "has_top_margin";
	private DefaultSettings mSettings;

	private String mContentID;

	private boolean mHasTopMargin = false;

	private TextView mText;
	private Button mButtonQuestion;
	private Content mContent;
	private View mView;

	/**
	 * A success replaces mContent and refreshes the text and button. An error is only logged, so
	 * the button stays without a listener.
	 */
	private ThrowableCallback mCallback = new ThrowableCallback<Content>() {
		@Override
		public void onSuccess(Content pContent) {
			mContent = pContent;
			updateUI();
		}

		@Override
		public void onError(Throwable pError) {
			if(pError != null) {
				Logger.error(TAG, pError);
			}
		}
	};
	/**
	 * After a successful login, the question screen opens for whatever mContent holds at that
	 * moment; an aborted login does nothing.
	 */
	private LoginResultListener mLoginCallback = new LoginResultListener() {
		@Override
		public void onLoggedIn() {
			WSFragmentActivity.launchQuestionFragment(mActivity, mContent);
		}

		@Override
		public void onAborted() {

		}
	};

	/**
	 * This variant sets no arguments, and onResume skips the fetch because mContent is already
	 * set.
	 */
	public static WSSpeakerFeedback newInstance(Content pContent){
		WSSpeakerFeedback fragment = new WSSpeakerFeedback();
		fragment.setContent(pContent);

		return fragment;
	}

	/**
	 * The id and flag go into both the fields and the arguments. onCreate reads the arguments,
	 * using the current field values as defaults for missing keys.
	 */
	public static WSSpeakerFeedback newInstance(String pContentID, boolean pHasTopMargin){
		WSSpeakerFeedback fragment = new WSSpeakerFeedback();
		Bundle args = new Bundle();
		args.putString(ARG_CONTENT_ID, pContentID);
		args.putBoolean(ARG_HAS_TOP_MARGIN, pHasTopMargin);
		fragment.setArguments(args);
		fragment.setContentID(pContentID);
		fragment.setHasTopMargin(pHasTopMargin);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettings = DefaultSettings.getInstance();
		Bundle args = getArguments();
		if(args != null) {
			mContentID = args.getString(ARG_CONTENT_ID, mContentID);
			mHasTopMargin = args.getBoolean(ARG_HAS_TOP_MARGIN, mHasTopMargin);
		}
	}

	public void setContent(Content pContent) {
		mContent = pContent;
	}

	public void setContentID(String pContentID) {
		mContentID = pContentID;
	}

	public void setHasTopMargin(boolean pBool) {
		mHasTopMargin = pBool;
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pParent, Bundle savedInstanceState) {
		// The view is inflated once and cached in mView, so later calls return the same view and
		// the margin is applied only the first time.
		if(mView == null) {
			try {
				mView = pInflater.inflate(R.layout.fragment_speaker_feedback, pParent, false);

				// Content
				mText = mView.findViewById(WsUtilsViewIds.content);

				//Button Question
				mButtonQuestion = mView.findViewById(WsUtilsViewIds.button_question);

				if(mHasTopMargin && mSettings != null) {
					// The cast expects the parent to give FrameLayout params. Any exception here
					// is caught, leaving the view without the margin.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
					params.setMargins(0, mSettings.getTopMargin(mActivity), 0, 0);

					mView.setLayoutParams(params);

				}
			} catch (Exception pE) {
				pE.printStackTrace();
			}
		}

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		//load the content with the callback if it is not set yet
		try {
			// A fetch happens only while mContent is null; otherwise each resume just refreshes
			// the UI from the stored content.
			if(mContent == null) {
				getContent();
			}else{
				updateUI();
			}
		}catch(Exception pE){
			pE.printStackTrace();
		}
	}

	private void askQuestion(){
		WsSession session = WsSession.getInstance();
		// A null session is handled like an inactive one by sending the user to login. With no
		// connection, nothing happens.
		if(session != null){
			session.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
				@Override
				public void isActive() {
					WSFragmentActivity.launchQuestionFragment(mActivity, mContent);
				}

				@Override
				public void isNotActive() {
					//if the user is not authenticated we need to do it now
					WSLoginActivity.launch(mActivity, mLoginCallback);
				}

				@Override
				public void noConnection() {

				}
			});
		}else{
			//the user must login
			WSLoginActivity.launch(mActivity, mLoginCallback);
		}
	}

	public void onAskClick(View v) {
		askQuestion();
	}

	private void getContent(){
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("id", mContentID);

		WsApi.getContentGroups(getContext(), params, mCallback, "");
	}

	private void updateUI(){
		try {
			// The listener is attached after the text, so an exception while setting the text also
			// leaves the button unwired.
			mText.setText(Html.fromHtml(mContent.getContent()));
			mButtonQuestion.setOnClickListener(this::onAskClick);
		}catch (Exception pE){
			pE.printStackTrace();
		}
	}
}
