package com.ixlelio.wsutils.poidiscover;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.apache.commons.lang3.function.FailableLongToIntFunction;
import org.apache.commons.lang3.function.FailableObjLongConsumer;

/**
 * Adapter for several interfaces; onActivityResult forwards the experience launcher result, and
 * the others delegate.
 */
public final class PoiDiscoverExperienceRefs implements Continuation, FailableObjLongConsumer, ActivityResultCallback, FailableLongToIntFunction, ComponentFactory {
    @Override
    public void accept(Object object, long value) {
        FailableObjLongConsumer.a(object, value);
    }

    @Override
    public Object then(Task task) {
        // The value read here goes unused; the continuation always returns 403.
        int value = FcmBroadcastProcessor.a;
        return 403;
    }

    @Override
    public void onActivityResult(Object o) {
        PoiDiscoverFragment.onExperienceLaunchResult((ActivityResult)o);
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        return TransportRegistrar.a(componentContainer);
    }

    @Override
    public int applyAsInt(long value) {
        return FailableLongToIntFunction.c(value);
    }
}
