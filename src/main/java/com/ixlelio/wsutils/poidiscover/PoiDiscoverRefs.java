package com.ixlelio.wsutils.poidiscover;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.database.DatabaseRegistrar;

import org.apache.commons.lang3.function.FailableLongToDoubleFunction;

/**
 * Adapter for several interfaces; only onActivityResult is tied to this screen, and it forwards
 * the map launcher result.
 */
public final class PoiDiscoverRefs implements ActivityResultCallback, FailableLongToDoubleFunction, ComponentFactory {
    @Override
    public void onActivityResult(Object o) {
        // The cast assumes the StartActivityForResult contract, which always delivers an
        // ActivityResult.
        PoiDiscoverFragment.onMapLaunchResult((ActivityResult)o);
    }

    @Override
    public double applyAsDouble(long value) {
        return FailableLongToDoubleFunction.a(value);
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        return DatabaseRegistrar.a(componentContainer);
    }
}
