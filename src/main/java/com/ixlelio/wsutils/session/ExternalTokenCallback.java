/*
 * Handles the server's reply to an external-token request. A JSON body without an "error" key
 * becomes the session's token through generateTokenFromREST and is then relayed to the optional
 * inner callback. Error bodies and transport failures reach that callback as a bare VolleyError.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.ClientError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;

import org.json.JSONObject;

public final class ExternalTokenCallback implements ResponseCallback
{
	final ResponseCallback callback;
	final WsSession session;

	@Override
	public void onSuccess(Object response)
	{

		// A response that is not a String fails here with ClassCastException.
		onSuccess((String) response);
	}

	public ExternalTokenCallback(WsSession session, ResponseCallback callback)
	{
		this.session = session;
		this.callback = callback;
	}

	/**
	 * The full REST token is regenerated from the response. Exceptions from parsing are printed
	 * and passed on to the caller as an error; those from the callback are only printed.
	 */
	public void onSuccess(String response)
	{
		JSONObject responseJson = null;
		try {

			if (response == null) {
				throw new Exception("Session: Response == null");
			}
			responseJson = new JSONObject(response);

			if (!responseJson.has("error")) {
				session.generateTokenFromREST(responseJson);
				if (callback != null){
					callback.onSuccess(response);
				}
			} else {
				String errorTitle = responseJson.getString("error");
				String errorKey = "";
				if (responseJson.has("error_description")) {
					errorKey = responseJson.getString("error_description");
				}

				Logger.debug(WsSession.getTag(), errorKey);
				if (callback != null){
					callback.onError(new VolleyError());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// responseJson is set once parsing succeeds, so a later failure, such as one inside
			// generateTokenFromREST, is only printed and never reported.
			if (callback != null && responseJson == null){
				callback.onError(new VolleyError(e));
			}
		}
	}

	@Override
	public void onError(VolleyError error)
	{
		if (callback != null){
			// A new empty VolleyError is passed on, so the original error type and network
			// response never reach the inner callback.
			callback.onError(new VolleyError());
		}

		String errorString = error.toString() != null ? error.toString() : "";


		// No-connection and timeout failures are only logged and keep the session; a ClientError
		// or any other error type clears it.
		if (error instanceof NoConnectionError) {
			Logger.error(WsSession.getTag(), "NoConnectionError" + errorString);
		} else if (error instanceof TimeoutError) {
			Logger.error(WsSession.getTag(), "TimeoutError"+errorString);
		} else if (error instanceof ClientError) {
			session.clearSession();
			Logger.error(WsSession.getTag(), "ClientError" + errorString);
		} else {
			session.clearSession();
		}
	}
}
