/*
 * Top-level entry point for the settings object. Each of "legal", "style", "menus" and
 * "worldshaking" must hold an object, which is handed to its own reader; that reader consumes the
 * object fully and returns a typed part of AppSettings. Everything else is skipped, so unknown
 * keys do not break parsing and the order of keys in the JSON does not matter.
 */
package com.ixlelio.wsutils.objects.streamreader.settings;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.AppSettings;
import com.ixlelio.gntutils.DefaultSettings;

public class SettingsReader {
    private final static String TAG = SettingsReader.class.getSimpleName();

    public static AppSettings readSettings(JsonReader reader) throws IOException {
        final AppSettings a = new AppSettings(new DefaultSettings());
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "legal":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        a.setLegal(LegalReader.readLegal(reader));
                        continue;
                    }
                    break;
                case "style":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        a.setStyle(StyleReader.readStyle(reader));
                        continue;
                    }
                    break;
                case "menus":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        a.setMenus(MenusReader.readMenus(reader));
                        continue;
                    }
                    break;
                case "worldshaking":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        a.setWorldShaking(WorldShakingReader.readWorldShaking(reader));
                        continue;
                    }
                    break;

            }

            // Covers unknown keys and known keys whose value is not an object, for example
            // "menus": null.
            reader.skipValue();
        }
        reader.endObject();
        return a;
    }
}
