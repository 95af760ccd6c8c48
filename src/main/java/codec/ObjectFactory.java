/*
 * Implements ten small callback and factory interfaces in one final class with no instance fields,
 * so all instances behave alike. Most methods either create objects (file streams, lists, key-pair
 * generators, SQLite open helpers, remote-model registrations) or cast a value and return it
 * unchanged. matchesPattern compares a string to a pattern after optionally stripping one
 * enclosing pair of parentheses, and isMainThread compares loopers. Static fields hold ready-made
 * instances, one created lazily by ensureInstance.
 */
package codec;

import android.os.Looper;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.internal.firebase_auth_api.zzagn;
import com.google.android.gms.internal.firebase_auth_api.zzvi;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.internal.model.zzg;
import com.google.mlkit.common.model.RemoteModelManager;

import bitmap.BitmapListener;
import events.Listener;
import kotlin.jvm.internal.Intrinsics;
import loader.FileOpener;
import okhttp3.RequestBody;
import pool.InstanceFactory;
import sqlite.OpenHelper;
import sqlite.OpenHelperConfig;
import sqlite.OpenHelperFactory;
import sqlitehelper.DefaultOpenHelper;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;

/**
 * Stateless implementation of several small callbacks and factories.
 */
public final class ObjectFactory implements FileOpener, InstanceFactory, Listener, BitmapListener, zzagn, zzvi, Transformer, ComponentFactory, ResponseConverter, OpenHelperFactory {

    public static final ObjectFactory INSTANCE;

    public static final ObjectFactory FIRST_INSTANCE;
    public static final ObjectFactory SECOND_INSTANCE;
    public static ObjectFactory sharedInstance;
    private static ObjectFactory cachedInstance;

    static {
        FIRST_INSTANCE = new ObjectFactory();
        SECOND_INSTANCE = new ObjectFactory();
        INSTANCE = new ObjectFactory();
    }

    public ObjectFactory() {
    }

    public ObjectFactory(Object ignored) {
    }

    /**
     * Creates cachedInstance on the first call only; the class lock keeps concurrent first calls
     * from creating two.
     */
    public static synchronized void ensureInstance() {
        if (cachedInstance == null) {
            cachedInstance = new ObjectFactory();
        }
    }

    public static final boolean isMainThread() {
        // A thread without a looper gets null here, which never equals the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public final void closeStream(Object stream) throws IOException {
        InputStream input = (InputStream) stream;
        input.close();
    }

    @Override
    public final Object open(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Override
    public final Object create(ComponentContainer container) {
        RemoteModelManager.RemoteModelManagerRegistration registration = new RemoteModelManager.RemoteModelManagerRegistration(
                container.getProvider(zzg.class));
        return registration;
    }

    @Override
    public final Object zza(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        // A null provider uses the default provider search; either path throws
        // NoSuchAlgorithmException for an unknown algorithm.
        return provider == null ? KeyPairGenerator.getInstance(algorithm) : KeyPairGenerator.getInstance(algorithm, provider);
    }

    @Override
    public final Object newInstance() {
        return new ArrayList<>();
    }

    @Override
    public final OpenHelper createRequest(OpenHelperConfig config) {
        // Copies the config fields into a new DefaultOpenHelper, so each call returns a separate
        // helper.
        DefaultOpenHelper helper = new DefaultOpenHelper(config.context, config.name, config.callback,
                config.useNoBackupDirectory, config.allowDataLossOnRecovery);
        return helper;
    }

    @Override
    public final Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public final Object apply(Object value) {
        // The cast returns the same array; a value that is not a byte[] throws ClassCastException.
        return (byte[]) value;
    }

    /**
     * Returns whether current equals pattern, either as is or after removing one pair of
     * parentheses that encloses the whole of current and trimming what is left.
     */
    public static boolean matchesPattern(String current, String pattern) {
        // A null pattern can never match, since neither comparison equals null.
        Intrinsics.checkNotNullParameter(current, "current");
        if (Intrinsics.areEqual(current, pattern))
            return true;

        // Check whether the whole string is wrapped in one balanced pair of parentheses
        boolean wrapped = false;
        if (!current.isEmpty()) {
            int depth = 0;
            String subject = current;
            int i = 0;
            for (int c = subject.length(); i < c; i++) {
                char element = subject.charAt(i);

                // A first character other than '(' stops the loop at index 0, so the string counts
                // as unwrapped.
                if (i == 0 && element != '(')
                    break;

                if (element == '(') {
                    ++depth;
                } else if (element == ')') {
                    // Depth returning to zero before the end means the first group closes early,
                    // as in "(a)(b)", which is not wrapped.
                    if (--depth == 0 && i != current.length() - 1) {
                        break;
                    }
                }
            }

            // Wrapped needs a full pass with balanced depth; "((x)" ends at depth 1 and fails.
            wrapped = i == subject.length() && depth == 0;
        }

        if (wrapped) {
            String inner = current.substring(1, current.length() - 1);
            Intrinsics.checkNotNullExpressionValue(inner, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            // Only one layer is stripped and trimmed: "( x )" matches "x", but "((x))" leaves
            // "(x)" and does not.
            if (Intrinsics.areEqual(StringsKt.trim(inner).toString(), pattern))
                return true;
        }
        return false;
    }

    @Override
    public void reset() {}

    @Override
    public Object convert(Object value) {
        RequestBody body;
        body = (RequestBody) value;
        return body;
    }

}
