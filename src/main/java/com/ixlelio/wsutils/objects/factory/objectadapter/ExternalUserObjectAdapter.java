/*
 * Reads ExternalUser values with ExternalUserReader and writes them through the delegate adapter.
 * Custom parsing therefore applies only when Gson deserializes.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.ExternalUser;
import com.ixlelio.wsutils.objects.streamreader.ExternalUserReader;

import java.io.IOException;

public class ExternalUserObjectAdapter extends TypeAdapter<ExternalUser> {

	private static final String TAG = "VoucherObjectAdapter";
	private TypeAdapter<ExternalUser> mDefaultAdapter;

	/**
	 * No null or token checks happen here; the next value in the stream goes straight to
	 * ExternalUserReader.
	 */
	@Override
	public ExternalUser read(JsonReader in) throws IOException {
		return ExternalUserReader.readExternalUser(in);
	}

	@Override
	public void write(JsonWriter out, ExternalUser value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public ExternalUserObjectAdapter(TypeAdapter<ExternalUser> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}
