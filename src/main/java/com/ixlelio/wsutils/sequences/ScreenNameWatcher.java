/*
 * Keeps the next button's enabled state in step with the screen name field after every edit.
 */
package com.ixlelio.wsutils.sequences;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixlelio.wsutils.WsUtilsViewIds;

/**
 * Enables the app bar's next button only while the screen name field holds more than blanks.
 */
public final class ScreenNameWatcher implements TextWatcher {
    final ScreenNameFragment fragment;

    public ScreenNameWatcher(ScreenNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // getView is null when the fragment has no view yet or no longer has one, and then the
        // edit changes nothing.
        View view = fragment.getView();
        if (view != null) {
            // Because of the trim, "   " disables the button and " a " enables it.
            view.findViewById(WsUtilsViewIds.button_app_bar).setEnabled(s.toString().trim().length() > 0);
        }
    }
}
