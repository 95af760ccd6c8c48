/*
 * Callbacks a host receives when an ad fails to load or is dismissed.
 */
package com.ixlelio.wsutils.base;

public interface AdListener {

    void adErrorLoading();
    void adDismised();
}
