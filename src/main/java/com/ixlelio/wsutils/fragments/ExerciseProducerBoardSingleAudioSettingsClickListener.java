/*
 * Chooses among four click actions on exercise, producer board, single audio and system settings
 * fragments by the kind passed to the constructor.
 */
package com.ixlelio.wsutils.fragments;

import android.view.View;

import com.ixlelio.wsutils.base.WSBaseFragment;

public final class ExerciseProducerBoardSingleAudioSettingsClickListener
        implements View.OnClickListener {
    public final int kind;
    public final WSBaseFragment fragment;
    public ExerciseProducerBoardSingleAudioSettingsClickListener(WSBaseFragment fragment,
            int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            // Unlike the other cases, this one ignores the clicked view and calls a method that
            // takes no argument.
            case 0:
                ((WSExerciseFragment)this.fragment).showQRCodeLayout();
                break;
            case 1:
                ((WSProducerBoardListFragment)this.fragment).onLoginClick(v);
                break;
            case 2:
                ((WSSingleAudioPlayerFragment)this.fragment).onPlayPauseClick(v);
                break;
            default:
                // Reached for any kind outside 0 to 2, e.g. 3; a static helper receives the
                // fragment and the view.
                WSSystemSettings.handleNotificationClick((WSSystemSettings)this.fragment, v);
                break;
        }
    }
}
