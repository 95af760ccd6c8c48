/*
 * Routes each activity result to the checkin challenges fragment's static empty-result handler,
 * and also acts as a two-argument double function.
 */
package com.ixlelio.wsutils.fragments.checkinchallenges;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import org.apache.commons.lang3.function.FailableToDoubleBiFunction;

public final class ChallengeResultCallback implements ActivityResultCallback, FailableToDoubleBiFunction {
    @Override
    public final double applyAsDouble(Object first, Object second) {
        // Delegates to the library's no-op function, which returns 0 for any arguments.
        return FailableToDoubleBiFunction.<Object, Object, RuntimeException>nop().applyAsDouble(first, second);
    }

    @Override
    public final void onActivityResult(Object result) {
        WSCheckinChallengesFragment.onEmptyActivityResult((ActivityResult) result);
    }
}
