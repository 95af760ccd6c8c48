/*
 * Maps each camera mode ordinal to a switch case number, FULL_SCREEN to 1 and SQUARE to 2; a
 * missing constant is skipped, which leaves its slot at 0.
 */
package com.ixlelio.wsutils.tasks.worker;

import com.ixlelio.wsutils.fragments.WSProducerMultiPageFragment;

public abstract class CameraModeSwitchMap {
    static final int[] CAMERA_MODE_CASES = new int[WSProducerMultiPageFragment.CAMERA_MODE.values().length];

    static {
        try {
            CAMERA_MODE_CASES[WSProducerMultiPageFragment.CAMERA_MODE.FULL_SCREEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CAMERA_MODE_CASES[WSProducerMultiPageFragment.CAMERA_MODE.SQUARE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
