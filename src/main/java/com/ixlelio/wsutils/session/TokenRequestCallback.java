/*
 * Handles the reply to a credentials token request. Success stores the token via
 * generateTokenFromREST, deletes saved settings and restarts the app. A failure reads the OAuth
 * "error" code from the response body and shows a matching localised toast. The optional progress
 * dialog is cancelled in both cases, except when onError gets a null error.
 */
package com.ixlelio.wsutils.session;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.AppSettingsManager;
import com.ixlelio.wsutils.StringResources;

import org.json.JSONObject;

public final class TokenRequestCallback implements ResponseCallback
{
	final ProgressDialog dialog;
	final WsSession session;

	@Override
	public void onSuccess(Object response)
	{
		onSuccess((String) response);
	}

	public TokenRequestCallback(WsSession session, ProgressDialog dialog)
	{
		this.session = session;
		this.dialog = dialog;
	}

	public void onSuccess(String response)
	{
		try {
			if (response == null) {
				throw new Exception("Session: Response == null");
			}
			JSONObject responseJson = new JSONObject(response);
			session.generateTokenFromREST(responseJson);

			AppSettingsManager.deleteSettings(session.mActivity);

			AppSettingsManager.restartApp(session.mActivity);
		} catch (Exception e) {
			// Failures in parsing, token generation or the restart are only printed; no message
			// reaches the user.
			e.printStackTrace();
		}

		if (dialog != null) {
			dialog.cancel();
		}
	}

	@Override
	public void onError(VolleyError error)
	{
		if (error != null) {
			try {
				String errorString;

				String serverErrorString = "";
				try {
					// With no HTTP response there is no body to read, so the default message is
					// shown like for an unreadable body.
					if (error.networkResponse != null) {
						JSONObject serverError = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
						if (serverError.has("error")) {
							serverErrorString = serverError.getString("error");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only two codes get their own text; anything else, including the empty string
				// left when the body is missing or unreadable, gives other_error. For example,
				// {"error":"invalid_grant"} shows wrong_credentials.
				switch (serverErrorString) {
					case "invalid_grant": {
						errorString = WsSession.getApplication(session).getString(StringResources.wrong_credentials);
						break;
					}
					case "invalid_request": {
						errorString = WsSession.getApplication(session).getString(StringResources.invalid_request);
						break;
					}
					default:
						errorString = WsSession.getApplication(session).getString(StringResources.other_error);
					break;
				}

				final String errorString2 = errorString;
				// The toast is posted to the main looper, so it is shown on the UI thread
				// whichever thread onError runs on; the lambda needs the effectively final copy
				// errorString2.
				new Handler(Looper.getMainLooper()).post(() -> showErrorToast(TokenRequestCallback.this, errorString2));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}

	public static void showErrorToast(TokenRequestCallback callback, String errorString)
	{
		callback.showToast(errorString);
	}

	private void showToast(String errorString)
	{
		ToastUtils.showToast(WsSession.getApplication(session), errorString, Toast.LENGTH_LONG);
	}
}
