/*
 * Holds two abstract Volley listener bases, each subclassed once per request. WSResponseListener
 * turns the reply string into the subclass's type argument with a Gson set up with
 * WSObjectAdapterFactory. It sends parse failures to the ThrowableCallback and parsed results to
 * the subclass's onSuccess. WSErrorListener forwards every Volley error to the subclass's own
 * onError.
 */
package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.factory.WSObjectAdapterFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Volley listeners of the SDK. WsApi subclasses them anonymously per request. The cached App and
 * Order list listeners of the same SDK are CachedAppListListener, CachedAppListErrorListener,
 * CachedOrderListListener and CachedOrderListErrorListener.
 */
public final class WorldShakingSDK {

    /**
     * Parses the reply into T (the type argument of the anonymous subclass) with Gson and the
     * WSObjectAdapterFactory readers, and hands it to onSuccess. A reply that does not parse goes
     * to the callback's onError.
     */
    public abstract static class WSResponseListener<T> implements Response.Listener<String> {
        private final ThrowableCallback callback;

        public WSResponseListener(ThrowableCallback callback) {
            this.callback = callback;
        }

        protected abstract void onSuccess(T response);

        @Override
        public void onResponse(String response) {
            T parsed;
            try {
                // The target type is read from the generic superclass. So this works for a direct
                // subclass that names T concretely, such as new WSResponseListener<Contents>(cb) {
                // ... }. A raw subclass has no ParameterizedType, so the cast throws and the catch
                // sends that to onError.
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                // A new Gson is built for every reply. Because the catch takes any Exception,
                // errors thrown inside the custom readers also reach onError.
                parsed = new GsonBuilder().registerTypeAdapterFactory(new WSObjectAdapterFactory()).create().fromJson(response, type);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
                return;
            }
            // onSuccess runs outside the try, so an exception thrown by the subclass propagates
            // instead of becoming an onError call.
            onSuccess(parsed);
        }
    }

    /**
     * Hands every Volley error to onError.
     */
    public abstract static class WSErrorListener implements Response.ErrorListener {
        private final ThrowableCallback callback;

        public WSErrorListener(ThrowableCallback callback) {
            this.callback = callback;
        }

        protected abstract void onError(Exception e);

        @Override
        public void onErrorResponse(VolleyError error) {
            // The VolleyError is passed on unchanged, including a null one.
            onError(error);
        }
    }
}
