/*
 * Classifies the pattern given at construction and reports the result to a StringResultCallback.
 * The check runs inside the constructor, so the callback can fire before construction returns. A
 * pattern reports "CUSTOM" if it contains an entry of the optional "cards_custom_patterns" array
 * or parses as a number. Otherwise the first marker it contains wins, in the order "/wsl/",
 * "/wsi/", "/wsri/", "/wspi/", "/wsv/", "/cva/", and no match reports an error. "/wspi/" shows a
 * consent dialog whose listener reports the result later.
 */
package com.ixlelio.wsutils.subscription;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.wsutils.StringResultCallback;
import com.ixlelio.wsutils.helper.AppDialogs;

import org.apache.commons.lang3.math.NumberUtils;

public final class SubscriptionPatternChecker extends com.ixlelio.wsutils.PatternChecker {
    private static final String TAG = "com.ixlelio.wsutils.subscription.b";

    private StringResultCallback mCallback;

    /**
     * All three fields are assigned before checkPattern runs, because it reads mActivity, mPattern
     * and mCallback.
     */
    public SubscriptionPatternChecker(AppCompatActivity activity, String pattern, StringResultCallback callback) {
        this.mActivity = activity;
        this.mPattern = pattern;
        this.mCallback = callback;
        checkPattern();
    }

    // Static accessors used by the dialog listener and UI-thread tasks
    public static void launchPrivacyDialog(SubscriptionPatternChecker patternChecker) {
        patternChecker.showPrivacyDialog();
    }

    public static StringResultCallback getCallback(SubscriptionPatternChecker patternChecker) {
        return patternChecker.mCallback;
    }

    private void showPrivacyDialog() {
        ConsentDialogListener listener = new ConsentDialogListener(this);
        AppDialogs.showInformedConsentDialog(mActivity, listener);
    }

    @Override
    public void checkPattern() {
        // getIdentifier returns 0 when the resource does not exist, so apps without this array
        // skip the custom-pattern check.
        int id = mActivity.getResources().getIdentifier("cards_custom_patterns", "array", mActivity.getPackageName());
        if (id != 0) {
            String[] customCards = mActivity.getResources().getStringArray(id);
            for (String customCard : customCards) {
                if (mPattern.contains(customCard)) {
                    mCallback.onSuccess("CUSTOM");
                    return;
                }
            }
        }
        // isCreatable accepts Java number literals such as "42", "-3.5" or "0x1F". Such a pattern
        // falls to the final else and reports "CUSTOM".
        if (!NumberUtils.isCreatable(mPattern)) {
            if (mPattern.contains("/wsl/")) {
                try {
                    // Only the "/wsl/" result and the "/wspi/" dialog are posted to the UI thread.
                    // The other markers call back directly on the calling thread.
                    mActivity.runOnUiThread(() -> mCallback.onSuccess("/wsl/"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (!mPattern.contains("/wsl/")) {
                if (mPattern.contains("/wsi/")) {
                    mCallback.onSuccess("/wsi/");
                } else if (mPattern.contains("/wsri/")) {
                    mCallback.onSuccess("/wsri/");
                } else if (mPattern.contains("/wspi/")) {
                    try {
                        mActivity.runOnUiThread(() -> launchPrivacyDialog(SubscriptionPatternChecker.this));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (mPattern.contains("/wsv/")) {
                    mCallback.onSuccess("/wsv/");
                } else if (mPattern.contains("/cva/")) {
                    mCallback.onSuccess("/cva/");
                } else {
                    mCallback.onError();
                }
            } else {
                // Unreachable: the two conditions above cover every pattern
                try {
                    mActivity.runOnUiThread(() -> mCallback.onError());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else {
            mCallback.onSuccess("CUSTOM");
        }

    }
}
