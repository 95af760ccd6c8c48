package listeners;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;

/**
 * For requests whose answer nobody waits for (the push token registration): a failure is only
 * logged.
 */
public final class ErrorListener implements ThrowableCallback<Object> {

    private static final String TAG = ErrorListener.class.getSimpleName();

    /**
     * Nothing waits for the result, so success needs no action.
     */
    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onError(Throwable error) {
        // Errors are only logged; no caller is told.
        Logger.e(TAG, error);
    }
}
