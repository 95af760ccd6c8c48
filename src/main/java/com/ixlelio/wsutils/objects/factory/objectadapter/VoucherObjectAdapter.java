/*
 * Gson type adapter for a single Voucher that splits the directions: serialization goes unchanged
 * to the adapter passed to the constructor, while deserialization streams the JSON through
 * VoucherReader.readVoucher instead.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.objects.streamreader.VoucherReader;

import java.io.IOException;

public class VoucherObjectAdapter extends TypeAdapter<Voucher> {
    private static final String TAG = "VoucherObjectAdapter";

    private TypeAdapter<Voucher> mDefaultAdapter;

    /**
     * The stored default adapter is never consulted by read, only by write, and it is kept without
     * a null check.
     */
    public VoucherObjectAdapter(TypeAdapter<Voucher> defaultAdapter) {
        this.mDefaultAdapter = defaultAdapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Voucher voucher) throws IOException {
        mDefaultAdapter.write(jsonWriter, voucher);
    }

    @Override
    public Voucher read(JsonReader jsonReader) throws IOException {
        return VoucherReader.readVoucher(jsonReader);
    }
}
