/*
 * Callback with no arguments that reports only whether an action succeeded or failed.
 */
package com.ixlelio.wsutils;

public interface ActionCallback {
    void onSuccess();

    void onError();
}
