/*
 * Shows Android toasts from an Activity or a Context, using either a string resource id or plain
 * text. Every overload skips a null activity or context and prints, rather than throws, any
 * exception from building or showing the toast.
 */
package com.ixlelio.gntutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

public final class ToastUtils {
	private static final String TAG = "n1";

	public static void showToast(final Activity activity, final int text) {
		if (activity != null) {
			try {
				Toast.makeText(activity, activity.getString(text), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * shows a long toast
	 */
	public static void showToast(final Activity activity, final String text) {
		if (activity != null) {
			try {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showToast(final Activity activity, final String text, int duration, Boolean testingMode) {
		try {
			// Shows the toast only when testingMode is true and the app is built debuggable. A
			// null testingMode with a non-null activity throws on unboxing; that is caught, so
			// nothing shows.
			boolean showToast = activity != null && (testingMode && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			if (showToast) {
				// Posted to the UI thread, so callers on worker threads can use this overload.
				activity.runOnUiThread(() -> showToast(activity, text));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showToast(final Context context, final int text, final int duration) {
		if (context != null) {
			try {
				Toast.makeText(context, context.getString(text), duration).show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static void showToast(final Context context, final String text, final int duration) {
		if (context != null) {
			try {
				Toast.makeText(context, text, duration).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * shows a long toast
	 */
	public static void showShortToast(final Activity activity, final String text) {
		showShortToastNow(activity, text);
	}

	private static void showShortToastNow(final Activity activity, final String text) {
		// Resolves to the Context, String, int overload, because an Activity is a Context.
		showToast(activity, text, Toast.LENGTH_LONG);
	}
}
