package com.ixlelio.util;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button action that cancels the dialog.
 */
public final class DialogCancelLambda extends s9.i_2 implements r9.p_2 {

    /**
     * Shared stateless instance; it has no fields, so no new one is needed per dialog.
     */
    public static final DialogCancelLambda INSTANCE = new DialogCancelLambda();

    public DialogCancelLambda() {
        super(2);
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        // The button index is unboxed but not used; every button cancels.
        invoke((DialogInterface) arg1, ((Number) arg2).intValue());
        return h9.l_2.a;
    }

    public final void invoke(DialogInterface x, int which) {
        Intrinsics.checkNotNullParameter(x, "x");
        x.cancel();
    }
}
