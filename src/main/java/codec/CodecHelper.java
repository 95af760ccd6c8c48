/*
 * Gathers unrelated interface implementations in one class with no instance fields, shared through
 * INSTANCE. The substantive methods are an Aztec barcode writer that scales the symbol by a whole
 * factor and centres it, a binder that maps Java argument types onto SQLite bind calls, a loader
 * factory wrapping a Uri-to-ParcelFileDescriptor loader, and a builder of quoted trigger names.
 * The rest are empty callbacks, constant results, a digest lookup, a single-thread executor
 * factory and a converter that closes response bodies.
 */
package codec;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.media.MediaBrowserCompat;
import android.text.InputFilter;

import com.bumptech.glide.load.engine.DataCacheWriter;
import com.google.android.gms.internal.firebase_auth_api.zzagn;
import com.google.android.gms.internal.firebase_auth_api.zzvi;
import com.google.android.play.core.assetpacks.zzn;
import com.google.android.play.core.internal.zzcs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import bitmap.BitmapCallback;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import cache.CacheKey;
import diskcache.DiskCache;
import engine.PooledEntry;
import kotlin.jvm.internal.Intrinsics;
import loader.DelegatingLoader;
import loader.Loader;
import loader.LoaderFactory;
import loader.MultiLoaderFactory;
import okhttp3.ResponseBody;
import pool.InstanceFactory;
import sqlite.SqlProgram;
import transcode.Transcoder;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CodecHelper implements DiskCache, BitmapCallback, Writer, InstanceFactory, LoaderFactory, Transcoder, zzcs, zzagn, zzvi, ResponseConverter {

    public static final CodecHelper INSTANCE = new CodecHelper();

    @Override
    public Object zza() {
        // Creates a single-thread executor with the thread factory zzn.zza and passes it to
        // MediaBrowserCompat.ItemCallback.zza before returning it.
        ExecutorService executor = Executors.newSingleThreadExecutor(zzn.zza);
        MediaBrowserCompat.ItemCallback.zza(executor);
        return executor;
    }

    @Override
    public Object zza(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        // A null provider uses the default provider search; either path throws
        // NoSuchAlgorithmException when the algorithm is unavailable.
        return provider == null ? MessageDigest.getInstance(algorithm) : MessageDigest.getInstance(algorithm, provider);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        // 33 is the minimum error-correction percentage; 0 layers lets the encoder choose the
        // symbol size.
        AztecCode aztec = Encoder.encode(contents, 33, 0, null);
        BitMatrix input = aztec.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // Requested sizes smaller than the symbol are raised to the symbol size.
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);

        // Largest whole scale that fits both axes; e.g. a 15x15 symbol in 100x80 gives min(6, 5) =
        // 5, drawing 75x75.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        // Spare space is halved to centre the symbol: (100 - 75) / 2 = 12 left and (80 - 75) / 2 =
        // 2 top, the odd pixel going right or bottom.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Each set module fills a multiple-by-multiple block; unset modules stay clear
                // since a new BitMatrix starts empty.
                if (input.get(inputX, inputY)) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

    public InputFilter[] applyFilters(InputFilter[] s) {
        return s;
    }

    public void setActive(boolean active) {
    }

    @Override
    public void applyBitmap(Bitmap bitmap, BitmapPool pool) {
    }

    @Override
    public Object newInstance() {
        return new PooledEntry();
    }

    @Override
    public void writeData(CacheKey key, DataCacheWriter writer) {
    }

    @Override
    public File getCacheFile(CacheKey key) {
        return null;
    }

    @Override
    public Loader buildLoader(MultiLoaderFactory factory) {
        // Wraps the multi-factory's Uri-to-ParcelFileDescriptor loader in a DelegatingLoader.
        return new DelegatingLoader(factory.build(Uri.class, ParcelFileDescriptor.class));
    }

    public void setEnabled(boolean enabled) {
    }

    public boolean isEnabled() {
        return false;
    }

    /**
     * Binds args in order, array position i going to parameter i + 1 because SQLite bind indices
     * start at 1; a null array binds nothing. An unsupported type throws IllegalArgumentException
     * after the earlier arguments are already bound.
     */
    public static void bindArgs(SqlProgram statement, Object[] args) {
        if (args != null) {
            int count = args.length;

            for (int index = 0; index < count; index++) {
                Object arg = args[index];
                int bindIndex = index + 1;
                if (arg == null) {
                    statement.bindNull(bindIndex);
                } else if (arg instanceof byte[]) {
                    statement.bindBlob((byte[]) arg, bindIndex);
                } else if (arg instanceof Float) {
                    // Widened through floatValue, so float precision is kept: 0.1f binds as
                    // 0.10000000149011612.
                    statement.bindDouble(bindIndex, (double) ((Number) arg).floatValue());
                } else if (arg instanceof Double) {
                    statement.bindDouble(bindIndex, ((Number) arg).doubleValue());
                } else if (arg instanceof Long) {
                    statement.bindLong(bindIndex, ((Number) arg).longValue());
                } else if (arg instanceof Integer) {
                    statement.bindLong(bindIndex, (long) ((Number) arg).intValue());
                } else if (arg instanceof Short) {
                    statement.bindLong(bindIndex, (long) ((Number) arg).shortValue());
                } else if (arg instanceof Byte) {
                    statement.bindLong(bindIndex, (long) ((Number) arg).byteValue());
                } else if (arg instanceof String) {
                    statement.bindString(bindIndex, (String) arg);
                } else {
                    // Boolean is tested last, so any value reaching here that is not Boolean
                    // matched no supported type.
                    if (!(arg instanceof Boolean)) {
                        StringBuilder message = new StringBuilder();
                        message.append("Cannot bind ");
                        message.append(arg);
                        message.append(" at index ");
                        message.append(bindIndex);
                        message.append(" Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String");
                        throw new IllegalArgumentException(message.toString());
                    }

                    Boolean flag = (Boolean) arg;
                    byte value;
                    // true binds as 1 and false as 0.
                    if (flag.booleanValue()) {
                        value = 1;
                    } else {
                        value = 0;
                    }
                    statement.bindLong(bindIndex, (long) value);
                }
            }

        }
    }

    @Override
    public Object convert(Object result) {
        // Closes the body unread and returns null, discarding the content; a non-ResponseBody
        // argument throws ClassCastException.
        ResponseBody body = (ResponseBody) result;
        body.close();
        return null;
    }

    /**
     * Wraps the name in backticks; e.g. table "user" and type "INSERT" give
     * `room_table_modification_trigger_user_INSERT`. Null arguments are rejected.
     */
    public static String createTriggerName(String tableName, String triggerType) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(triggerType, "triggerType");
        StringBuilder name = new StringBuilder();
        name.append("`room_table_modification_trigger_");
        name.append(tableName);
        name.append('_');
        name.append(triggerType);
        name.append('`');
        return name.toString();
    }

    @Override
    public void clearCache() {
    }
}
