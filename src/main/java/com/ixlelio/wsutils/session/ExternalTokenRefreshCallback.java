/*
 * Handles the reply to refreshing the external oAuth token. The body is parsed into a token,
 * attached as the external token of the session's current token, saved with Token.writeToken and
 * reported to the inner callback before a confirmation toast. An "error" key or any parse failure
 * clears the session, shows an error toast and reports a bare VolleyError.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.ClientError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;

import org.json.JSONObject;

public final class ExternalTokenRefreshCallback implements ResponseCallback
{
	final ResponseCallback callback;
	final WsSession session;

	@Override
	public void onSuccess(Object response)
	{

		onSuccess((String) response);
	}

	public ExternalTokenRefreshCallback(WsSession session, ResponseCallback callback)
	{
		this.session = session;
		this.callback = callback;
	}

	public void onSuccess(String response)
	{
		Token token = session.getToken();
		// Without a current token there is nothing to attach the result to, so only an error is
		// reported and the session is left untouched.
		if (token != null){
			try {

				JSONObject responseJson = new JSONObject(response);

				if (responseJson.has("error")) {
					session.clearSession();
					String errorTitle = responseJson.getString("error");

					Logger.error(WsSession.getTag(), errorTitle);
					// forwardToast is handed a literal message, so this text is not localised.
					WsSession.forwardToast(session, "Error refreshing external oAuth token", true);
					callback.onError(new VolleyError());
				} else {
					Token externalToken = Token.getTokenFromJson(responseJson);
					// Only the nested external token changes; the outer token's own values are
					// kept, and the whole object is then saved.
					token.setExternalToken(externalToken);
					Logger.debug("Session: refreshExternalTokenRequest: token != null");
					Token.writeToken(WsSession.getApplication(session), token);
					callback.onSuccess(response);
					WsSession.forwardToast(session, "External oAuth token: OK, refreshed successfully!", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				session.clearSession();
				WsSession.forwardToast(session, "Error refreshing external oAuth token", true);
				callback.onError(new VolleyError());
			}
		}
		else{
			callback.onError(new VolleyError());
		}
	}

	@Override
	public void onError(VolleyError error)
	{
		if (callback != null){
			// Unlike the initial external-token request, the original error is passed on
			// unchanged; the session is then cleared for every error type except no-connection and
			// timeout.
			callback.onError(error);
		}

		String errorString = error.toString() != null ? error.toString() : "";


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
