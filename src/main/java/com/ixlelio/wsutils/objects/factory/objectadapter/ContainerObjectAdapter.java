/*
 * Lets Gson read Container objects through the streaming ContainerReader while writing them with
 * the delegate adapter. Read and write share no state beyond that one field.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.streamreader.ContainerReader;

import java.io.IOException;

public class ContainerObjectAdapter extends TypeAdapter<Container> {

	private static final String TAG = ContainerObjectAdapter.class.getSimpleName();

	/**
	 * Set once by the constructor and never reassigned in this class.
	 */
	private TypeAdapter<Container> mDefaultAdapter;

	@Override
	public Container read(JsonReader in) throws IOException {
		return ContainerReader.readContainer(in);
	}

	@Override
	public void write(JsonWriter out, Container value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public ContainerObjectAdapter(TypeAdapter<Container> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}

}
