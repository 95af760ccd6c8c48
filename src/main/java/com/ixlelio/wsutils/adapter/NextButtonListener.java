/*
 * Single callback fired when a next button is pressed.
 */
package com.ixlelio.wsutils.adapter;

public interface NextButtonListener {
    void nextButtonPressed();
}
