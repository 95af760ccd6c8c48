/*
 * Contract for a host that builds its user interface when asked.
 */
package com.ixlelio.wsutils.base;

public interface UiHost {

    String TAG = "com.ixlelio.wsutils.base.c1";

    void createUserInterface();
}
