/*
 * Callback contract for reporting whether a channel status update succeeded.
 */
package com.ixlelio.wsutils.helper.channel;

public interface ChannelStatusCallback {
    void onSuccess();
    void onError();
}
