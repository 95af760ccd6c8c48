/*
 * Handles the reply to a sign-up request. Success turns the body into the session token and
 * restarts the app. A rejection has its per-field server messages collected into one
 * newline-separated text, mostly mapped to localised strings, which ErrorDialogTask shows as a
 * toast on the UI thread. Anything that yields no message falls back to a generic other_error
 * toast.
 */
package com.ixlelio.wsutils.session;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.wsutils.AppSettingsManager;
import com.ixlelio.wsutils.StringResources;

import org.json.JSONObject;

public final class SignUpCallback implements ResponseCallback
{
	final ProgressDialog dialog;
	final WsSession session;

	@Override
	public void onSuccess(Object response)
	{
		onSuccess((String) response);
	}

	public SignUpCallback(WsSession session, ProgressDialog dialog)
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

			AppSettingsManager.restartApp(session.mActivity);

		} catch (Throwable t) {
			t.printStackTrace();
			WsSession.forwardToast(session, WsSession.getApplication(session).getString(StringResources.other_error), true);
		}

		if (dialog != null)
			dialog.cancel();
	}

	@Override
	public void onError(VolleyError error)
	{
		// A null error is ignored entirely, without cancelling the dialog.
		if (error != null) {
			try {
				// If there is no HTTP response, for example a network failure, this falls
				// through to the generic error toast in the catch below.
				if (error.networkResponse == null)
					throw new Exception("Session: No network response");

				// Collects one line per rejected field; stays empty when the body can't be read
				String errorStatus = "";
				JSONObject errorsObject;
				JSONObject serverErrorJSON;
				try {
					// A body without an "errors" object makes getJSONObject throw into the catch
					// below, leaving errorStatus empty so the generic toast is shown.
					serverErrorJSON = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
					errorsObject = serverErrorJSON.getJSONObject("errors");
					if (serverErrorJSON.has("errors")) {
						// Fields are checked in a fixed order, from screenname to lastname, and
						// only each field's first message is used. A known message becomes a
						// localised string and any other is copied verbatim, each entry ending in
						// a newline.
						if (errorsObject.has("screenname")) {
							String errorValue;
							// An empty array or a non-string entry throws into the inner catch,
							// but lines already collected are kept, so an earlier screenname line
							// still appears.
							errorValue = (String) errorsObject.getJSONArray("screenname").get(0);
							if (errorValue.equals("No screenname given")) {
								errorStatus += WsSession.getApplication(session).getString(StringResources.no_screenname);
							} else if (errorValue.equals("Username should be at least 5 chars long")) {
								errorStatus += WsSession.getApplication(session).getString(StringResources.short_screenname);
							} else if (errorValue.equals("Username is already taken")) {
								errorStatus += WsSession.getApplication(session).getString(StringResources.screenname_already_exists);
							} else {
								errorStatus += errorValue;
							}
							errorStatus += '\n';
						}
						if (errorsObject.has("phonenumber")) {
							String errorValue;
							errorValue = (String) errorsObject.getJSONArray("phonenumber").get(0);
							if (errorValue.equals("No phonenumber given")) {
								errorStatus += WsSession.getApplication(session).getString(StringResources.no_phonenumber);
							} else if (errorValue.equals("Screenname should be at least 5 chars long")) {
								errorStatus += WsSession.getApplication(session).getString(StringResources.short_screenname);
							} else {
								errorStatus += errorValue;
							}

							errorStatus += '\n';
						}
						if (errorsObject.has("username")) {
							String errorValue;
							errorValue = (String) errorsObject.getJSONArray("username").get(0);
							if (errorValue.equals("Invalid email address")) {
								errorStatus += WsSession.getApplication(session).getString(StringResources.invalid_email);
							} else if (errorValue.equals("Email address already exists")) {
								errorStatus += WsSession.getApplication(session).getString(StringResources.email_already_exists);
							} else {
								errorStatus += errorValue;
							}

							errorStatus += '\n';
						}
						if (errorsObject.has("password")) {
							String errorValue;
							errorValue = (String) errorsObject.getJSONArray("password").get(0);
							if (errorValue.equals("A password is required")) {
								// Both a polite and a plain password_required string go to
								// AppUtils.getPoliteText, which returns the text that is appended.
								errorStatus += AppUtils.getPoliteText(WsSession.getApplication(session), StringResources.polite_password_required, StringResources.password_required);
							} else if (errorValue.equals("Password should be at least 5 chars long")) {
								errorStatus += WsSession.getApplication(session).getString(StringResources.short_password);
							} else {
								errorStatus += errorValue;
							}

							errorStatus += '\n';
						}

						if (errorsObject.has("firstname")) {
							String errorValue;
							errorValue = (String) errorsObject.getJSONArray("firstname").get(0);
							if (errorValue.equals("A firstname is required")) {
								errorStatus += WsSession.getApplication(session).getString(StringResources.firstname_required);
							} else {
								errorStatus += errorValue;
							}

							errorStatus += '\n';
						}
						if (errorsObject.has("lastname")) {
							String errorValue;
							errorValue = (String) errorsObject.getJSONArray("lastname").get(0);
							if (errorValue.equals("A lastname is required")) {
								errorStatus += WsSession.getApplication(session).getString(StringResources.lastname_required);
							} else {
								errorStatus += errorValue;
							}

							errorStatus += '\n';
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Verbatim server texts containing "allready exists" replace the whole collected
				// text with one localised message. It is user_exists_user when "Screenname
				// allready exists" appears, otherwise user_exists_email, so "Email allready
				// exists\n" becomes user_exists_email.
				if (errorStatus.contains("allready exists")) {
					if (errorStatus.contains("Screenname allready exists")) {
						errorStatus = WsSession.getApplication(session).getString(StringResources.user_exists_user);
					} else {
						errorStatus = WsSession.getApplication(session).getString(StringResources.user_exists_email);
					}
				}

				// An empty text means nothing usable was found; the throw routes to the generic
				// other_error toast.
				if (errorStatus.equals(""))
					throw new Exception("Session: Contains error but no messages");

				// ErrorDialogTask runs on the activity's UI thread; with no activity the collected
				// message is dropped and no toast appears.
				if (session.mActivity != null)
					session.mActivity.runOnUiThread(new ErrorDialogTask(this, errorStatus));
			} catch (Exception e) {
				e.printStackTrace();

				WsSession.forwardToast(session, WsSession.getApplication(session).getString(StringResources.other_error), true);
			}

			// Cancelled whether a message was posted or the generic toast was shown.
			if (dialog != null) {
				dialog.cancel();
			}

		}
	}
}
