/*
 * Callback receiving bytes written so far and an integer percentage.
 */
package com.ixlelio.gntutils.network;

public interface ProgressListener {
    void transferred(long num, int percentage);
}
