/*
 * Callback of the fragment's mapLauncher: it casts the result to ActivityResult and passes it to
 * onMapLaunchResult, which ignores it. applyAsDouble returns the Commons Lang no-op value, 0.0.
 */
package com.ixlelio.wsutils.poidiscover;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import org.apache.commons.lang3.function.FailableLongToDoubleFunction;

public final class PoiDiscoverRefs implements ActivityResultCallback, FailableLongToDoubleFunction {
    @Override
    public void onActivityResult(Object o) {
        PoiDiscoverFragment.onMapLaunchResult((ActivityResult)o);
    }

    @Override
    public double applyAsDouble(long value) {
        return FailableLongToDoubleFunction.<RuntimeException>nop().applyAsDouble(value);
    }
}
