/*
 * Passes a subscription check's result on to the owning PatternChecker's callback, reading
 * parent.mCallback at call time rather than at construction.
 */
package com.ixlelio.wsutils;

public final class ParentCallbackForwarder implements StringResultCallback {
    final PatternChecker parent;

    public ParentCallbackForwarder(PatternChecker patternChecker) {
        parent = patternChecker;
    }

    @Override
    public void onSuccess(String result) {
        parent.mCallback.onSuccess(result);
    }

    @Override
    public void onError() {
        parent.mCallback.onError();
    }
}
