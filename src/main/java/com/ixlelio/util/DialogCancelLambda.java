/*
 * Dialog click handler written as a Kotlin two-argument function that cancels the dialog it
 * receives and ignores the button index.
 */
package com.ixlelio.util;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Dialog button action that cancels the dialog.
 */
public final class DialogCancelLambda extends Lambda implements Function2 {

    /**
     * Holds no state, so one shared instance serves every dialog.
     */
    public static final DialogCancelLambda INSTANCE = new DialogCancelLambda();

    public DialogCancelLambda() {
        super(2);
    }

    @Override
    public Object invoke(Object dialog, Object which) {
        // Bridge for untyped callers: the second argument must be a Number, or the cast throws.
        invoke((DialogInterface) dialog, ((Number) which).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(DialogInterface x, int which) {
        Intrinsics.checkNotNullParameter(x, "x");
        x.cancel();
    }
}
