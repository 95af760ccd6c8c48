/*
 * Converts Invitations for Gson. Reading is handled by the streaming parser InvitationsReader and
 * writing by the delegate adapter, which is the only instance state the methods use.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.objects.Invitations;
import com.ixlelio.wsutils.objects.streamreader.InvitationsReader;

import java.io.IOException;

public class InvitationsObjectAdapter extends TypeAdapter<Invitations> {

	private static final String TAG = InvitationsObjectAdapter.class.getSimpleName();

	private TypeAdapter<Invitations> mDefaultAdapter;

	/**
	 * Any IOException raised while InvitationsReader reads the stream reaches Gson unchanged.
	 */
	@Override
	public Invitations read(JsonReader in) throws IOException {
		return InvitationsReader.readInvitations(in);
	}

	@Override
	public void write(JsonWriter out, Invitations value) throws IOException {
		mDefaultAdapter.write(out, value);
	}

	public InvitationsObjectAdapter(TypeAdapter<Invitations> defaultAdapter) {
		mDefaultAdapter = defaultAdapter;
	}
}
