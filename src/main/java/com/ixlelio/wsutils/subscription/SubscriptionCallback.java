/*
 * Callback contract that reports success, error, or content carrying a pattern string.
 */
package com.ixlelio.wsutils.subscription;

public interface SubscriptionCallback {
    void onSuccess();
    void onError();
    void onContent(String pattern);
}
