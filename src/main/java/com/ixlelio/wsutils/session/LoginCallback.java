/*
 * Completes a login request: a successful JSON body becomes the session token, stored app settings
 * are deleted, the callback's ready() runs and the session is announced active, while failures
 * reach the callback's error().
 */
package com.ixlelio.wsutils.session;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.AppSettingsManager;

import org.json.JSONObject;

public final class LoginCallback implements ResponseCallback
{
	final SessionCallback callback;
	final WsSession session;

	@Override
	public void onSuccess(Object response)
	{

		onSuccess((String) response);
	}

	public LoginCallback(WsSession session, SessionCallback callback)
	{
		this.session = session;
		this.callback = callback;
	}

	/**
	 * A body containing "error" reports an error to the callback here, and the catch does not
	 * report it again.
	 */
	public void onSuccess(String response)
	{
		boolean reported = false;
		try {
			if (response == null) {
				throw new Exception("Session: Response == null");
			}
			JSONObject responseJson = new JSONObject(response);

			if (responseJson.has("error")) {
				if (callback != null) {
					callback.error(new VolleyError("unkown login error (1)"));
					reported = true;
				}
				throw new Exception("Session: Contains error but no messages");
			}

			// The token is generated before settings are deleted, ready() is called and the
			// session is announced active; an exception at any of these steps ends as login error
			// (2).
			session.generateTokenFromREST(responseJson);
			AppSettingsManager.deleteSettings(session.mActivity);
			callback.ready();

			WsSession.forwardSessionBecameActive(session);

		} catch (Exception e) {
			if (!reported) {
				callback.error(new VolleyError("unkown login error (2)"));
			}
			e.printStackTrace();
		}

		// Sits outside the try, so the session's progress dialog is cancelled after success and
		// failure alike.
		if (WsSession.getProgressDialog(session) != null)
			WsSession.getProgressDialog(session).cancel();
	}

	private void showToast(String errorString)
	{
		ToastUtils.showToast(WsSession.getApplication(session), errorString, Toast.LENGTH_LONG);
	}

	@Override
	public void onError(VolleyError error)
	{
		callback.error(error);
	}
}
