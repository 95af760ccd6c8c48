/*
 * Gson type adapter for RootSettings with asymmetric directions: write delegates the whole object
 * to the adapter given at construction, while read bypasses it and builds the settings through
 * WSSettingsReader.readSettings.
 */
package com.ixlelio.wsutils.objects.factory.objectadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.objects.streamreader.settings.WSSettingsReader;

import java.io.IOException;

public class WSSettingsObjectAdapter extends TypeAdapter<RootSettings> {
    private static final String TAG = "WSSettingsObjectAdapter";

    private TypeAdapter<RootSettings> mDefaultAdapter;

    /**
     * The default adapter is kept without a null check and only write uses it, so read keeps
     * working even if it is null.
     */
    public WSSettingsObjectAdapter(TypeAdapter<RootSettings> defaultAdapter) {
        this.mDefaultAdapter = defaultAdapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, RootSettings settings) throws IOException {
        mDefaultAdapter.write(jsonWriter, settings);
    }

    @Override
    public RootSettings read(JsonReader jsonReader) throws IOException {
        return WSSettingsReader.readSettings(jsonReader);
    }
}
