/*
 * Streams an app-store JSON object into an AppStores value, descending into the nested "android"
 * object to pull out its "store_version" string. Both methods follow one pattern: open the object,
 * match each key, read the value only when its token type fits, and skip everything else. Each
 * leaves the reader just past the object's closing brace.
 */
package com.ixlelio.wsutils.objects.streamreader.settings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.AppStoreAndroid;
import com.ixlelio.gntutils.AppStores;
import com.ixlelio.gntutils.DefaultSettings;

import java.io.IOException;

class AppStoresReader {
    private static final String TAG = AppStoresReader.class.getSimpleName();

    public AppStoresReader() {}

    /**
     * Expects the reader to be positioned at a BEGIN_OBJECT. If "android" is missing or is not an
     * object, the AppStores keeps only what its constructor set.
     */
    public static AppStores readAppStores(JsonReader reader) throws IOException {
        final AppStores a = new AppStores(new DefaultSettings());
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "android":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        a.setAndroid(readAndroid(reader));
                        continue;
                    }
                    break;
            }

            reader.skipValue();
        }
        reader.endObject();
        return a;
    }

    private static AppStoreAndroid readAndroid(JsonReader reader) throws IOException {
        final AppStoreAndroid a = new AppStoreAndroid(new DefaultSettings());
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "store_version":
                    if (reader.peek() == JsonToken.STRING) {
                        a.setStoreVersion(reader.nextString());
                        continue;
                    }
                    break;
            }

            reader.skipValue();
        }
        reader.endObject();
        return a;
    }
}
