/*
 * Gson type adapter for Vouchers whose two directions run different code: write hands the object
 * unchanged to the adapter supplied at construction, while read ignores that adapter and streams
 * the JSON through VoucherListReader.readVouchers.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Vouchers;
import com.ixlelio.wsutils.objects.streamreader.VoucherListReader;

import java.io.IOException;

public class VoucherListObjectAdapter extends TypeAdapter<Vouchers> {
    private static final String TAG = "VoucherListObjectAdapter";

    private TypeAdapter<Vouchers> mDefaultAdapter;

    /**
     * The default adapter is stored without a null check and is used only by write, so it must be
     * non-null before anything is serialized.
     */
    public VoucherListObjectAdapter(TypeAdapter<Vouchers> defaultAdapter) {
        this.mDefaultAdapter = defaultAdapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Vouchers vouchers) throws IOException {
        mDefaultAdapter.write(jsonWriter, vouchers);
    }

    @Override
    public Vouchers read(JsonReader jsonReader) throws IOException {
        return VoucherListReader.readVouchers(jsonReader);
    }
}
