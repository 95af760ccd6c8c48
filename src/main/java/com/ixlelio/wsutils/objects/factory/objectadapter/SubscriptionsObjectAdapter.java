/*
 * Gson adapter for Subscriptions. Parsing goes through SubscriptionsReader.readSubscriptions and
 * output through the delegate adapter stored by the constructor, so custom logic applies only to
 * reading.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Subscriptions;
import com.ixlelio.wsutils.objects.streamreader.SubscriptionsReader;

import java.io.IOException;

public class SubscriptionsObjectAdapter extends TypeAdapter<Subscriptions> {

	private static final String TAG = SubscriptionsObjectAdapter.class.getSimpleName();
	/**
	 * The delegate that write forwards to, assigned once in the constructor.
	 */
	private TypeAdapter<Subscriptions> mDefaultAdapter;

	/**
	 * IOExceptions from the reader propagate to Gson unchanged.
	 */
	@Override
	public Subscriptions read(JsonReader in) throws IOException {
		return SubscriptionsReader.readSubscriptions(in);
	}

	@Override
	public void write(JsonWriter out, Subscriptions value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public SubscriptionsObjectAdapter(TypeAdapter<Subscriptions> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}
