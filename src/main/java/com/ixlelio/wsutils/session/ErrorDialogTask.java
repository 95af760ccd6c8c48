/*
 * Runnable that SignUpCallback posts to the UI thread; it shows the collected sign-up error as a
 * toast through the callback's session, then cancels that callback's progress dialog if one was
 * given.
 */
package com.ixlelio.wsutils.session;

public final class ErrorDialogTask implements Runnable
{
	final SignUpCallback signUpCallback;
	final String errorMessage;


	public ErrorDialogTask(SignUpCallback signUpCallback, String errorMessage)
	{
		this.signUpCallback = signUpCallback;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run()
	{
		WsSession.forwardToast(signUpCallback.session, errorMessage, true);

		if (signUpCallback.dialog != null) {
			signUpCallback.dialog.cancel();
		}
	}
}
