/*
 * Adapts two raw callback interfaces. An activity result is cast to ActivityResult and handed to
 * WSMultiItemsFragment.ignoreActivityResult, while accept passes its arguments to the no-op
 * consumer and so has no effect.
 */
package ui.result;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ixlelio.wsutils.fragments.multiitems.WSMultiItemsFragment;

import org.apache.commons.lang3.function.FailableObjIntConsumer;

public final class ResultAdapter implements ActivityResultCallback, FailableObjIntConsumer {
    @Override
    public final void onActivityResult(Object result) {
        WSMultiItemsFragment.ignoreActivityResult((ActivityResult) result);
    }

    @Override
    public final void accept(Object object, int value) {
        FailableObjIntConsumer.<Object, RuntimeException>nop().accept(object, value);
    }
}
