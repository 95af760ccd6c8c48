/*
 * A callback for an operation that yields a string on success or fails without details.
 */
package com.ixlelio.wsutils;

public interface StringResultCallback {

    void onSuccess(String result);

    void onError();
}
