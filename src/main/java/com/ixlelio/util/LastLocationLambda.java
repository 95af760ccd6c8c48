package com.ixlelio.util;

import com.google.android.gms.location.LocationResult;

import z9.n_2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the last location of each result on to {@code target}.
 */
public final class LastLocationLambda extends s9.i_2 implements r9.l_2 {

    /**
     * Resumed with the last location of each result, so every result feeds the same target.
     */
    final z9.m_2 target;

    public LastLocationLambda(z9.m_2 target) {
        super(1);
        this.target = target;
    }

    @Override
    public Object invoke(Object arg) {
        this.invoke((LocationResult) arg);
        return h9.l_2.a;
    }

    public final void invoke(LocationResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        ((n_2) this.target).C(it.getLastLocation());
    }
}
