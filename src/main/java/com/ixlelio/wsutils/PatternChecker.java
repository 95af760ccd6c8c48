/*
 * Classifies a pattern string by substring and reports the matching marker through the callback.
 * "/wsr/" is reported directly, and "/wss/" first opens a WebShareHandler. Anything else goes to
 * SubscriptionPatternChecker, whose result ParentCallbackForwarder passes on.
 */
package com.ixlelio.wsutils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.subscription.SubscriptionPatternChecker;
import com.ixlelio.wsutils.websharing.WebShareHandler;

public class PatternChecker {

    private static final String TAG = "com.ixlelio.wsutils.f2";
    protected View mView;
    protected AppCompatActivity mActivity;
    protected String mPattern;
    protected StringResultCallback mCallback;

    /**
     * Runs checkPattern immediately, so the callback may be invoked before the constructor
     * returns.
     */
    public PatternChecker(
            AppCompatActivity activity,
            String pattern,
            StringResultCallback callback) {

        mActivity = activity;
        mPattern = pattern;
        mCallback = callback;

        checkPattern();
    }

    /**
     * Leaves every field null; checkPattern must not run until mPattern, mActivity and mCallback
     * are set.
     */
    public PatternChecker() {

    }

    private void openSharingCode() {

        Logger.info(TAG, mPattern);

        // The created handler is not stored anywhere.
        WebShareHandler webShareHandler = new WebShareHandler(mActivity, mPattern);
    }

    public void checkPattern() {

        String result;

        // "/wsr/" is checked first, so a pattern that contains both markers reports "/wsr/" and
        // opens nothing.
        if (!mPattern.contains("/wsr/")) {

            if (!mPattern.contains("/wss/")) {

                new SubscriptionPatternChecker(mActivity, mPattern, new ParentCallbackForwarder(this));
                return;
            }

            openSharingCode();
            result = "/wss/";
        } else {
            result = "/wsr/";
        }

        mCallback.onSuccess(result);
    }
}
