/*
 * Serves as the callback of the fragment's experienceLauncher. onActivityResult casts the result
 * to ActivityResult and passes it to onExperienceLaunchResult, which ignores it. The Commons Lang
 * methods delegate to the library's no-op instances, so accept does nothing and applyAsInt returns
 * 0.
 */
package com.ixlelio.wsutils.poidiscover;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import org.apache.commons.lang3.function.FailableLongToIntFunction;
import org.apache.commons.lang3.function.FailableObjLongConsumer;

public final class PoiDiscoverExperienceRefs implements Continuation, FailableObjLongConsumer, ActivityResultCallback, FailableLongToIntFunction {
    @Override
    public void accept(Object object, long value) {
        FailableObjLongConsumer.<Object, RuntimeException>nop().accept(object, value);
    }

    @Override
    public Object then(Task task) {
        // The continuation always returns 403.
        return 403;
    }

    @Override
    public void onActivityResult(Object o) {
        PoiDiscoverFragment.onExperienceLaunchResult((ActivityResult)o);
    }

    @Override
    public int applyAsInt(long value) {
        return FailableLongToIntFunction.<RuntimeException>nop().applyAsInt(value);
    }
}
