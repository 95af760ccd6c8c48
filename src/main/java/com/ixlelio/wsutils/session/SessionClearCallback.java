/*
 * Turns a token reply into the session's token through generateTokenFromREST. An "error" body
 * instead clears the session and ends in a printed exception, with nothing reported to a caller.
 * Transport errors go to WsSession.forwardVolleyError.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;

import org.json.JSONObject;

public final class SessionClearCallback implements ResponseCallback
{
	final WsSession session;

	@Override
	public void onSuccess(Object response)
	{

		onSuccess((String) response);
	}

	public SessionClearCallback(WsSession session)
	{
		this.session = session;
	}

	public void onSuccess(String response)
	{
		try {
			if (response == null) {
				throw new Exception("Session: Response == null");
			}
			JSONObject responseJson = new JSONObject(response);

			if (responseJson.has("error")) {
				String errorTitle = responseJson.getString("error");
				String errorKey = null;
				session.clearSession();
				if (responseJson.has("error_description")) {
					errorKey = responseJson.getString("error_description");
				}

				Logger.debug(WsSession.getTag(), errorKey);
				// Thrown only to reach the catch, which prints title and description joined by " :
				// ", e.g. "invalid_grant : null" when no description was sent.
				throw new Exception(errorTitle + " : " + errorKey);
			}

			session.generateTokenFromREST(responseJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(VolleyError error)
	{
		WsSession.forwardVolleyError(session, error);
	}
}
