/*
 * Callback invoked after an ImagePopup's exit finishes and its window is dismissed.
 */
package com.ixlelio.wsutils.popups;

public interface DismissedListener {
    void onDismissed();
}
