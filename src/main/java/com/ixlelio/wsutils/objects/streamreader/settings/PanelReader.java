/*
 * Reads a panel object into a Panel from two string fields plus "item_ids", an array whose numeric
 * entries become an Integer list. MenuReader calls readPanel for a menu's "panel" key. The method
 * returns with the reader just past the panel's closing brace.
 */
package com.ixlelio.wsutils.objects.streamreader.settings;

import java.io.IOException;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Panel;

import java.util.ArrayList;

public class PanelReader {
    private final static String TAG = MenuReader.class.getCanonicalName();

    public static Panel readPanel(JsonReader reader) throws IOException {
        final Panel panel = new Panel(new DefaultSettings());
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "pagetype":
                    if (reader.peek() == JsonToken.STRING) {
                        panel.setPagetype(reader.nextString());
                        continue;
                    }
                    break;
                case "item_type":
                    if (reader.peek() == JsonToken.STRING) {
                        panel.setItem_type(reader.nextString());
                        continue;
                    }
                    break;
                case "item_ids":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        final ArrayList<Integer> intArrayList = JsonListOpener.open(reader);
                        // Loops until END_ARRAY rather than on hasNext. Elements that are not
                        // numbers, such as strings or nested objects, are skipped one at a time,
                        // so [3, "x", 5] adds 3 and 5.
                        while (reader.peek() != JsonToken.END_ARRAY) {
                            if (reader.peek() == JsonToken.NUMBER) {
                                intArrayList.add(reader.nextInt());
                            } else {
                                reader.skipValue();
                            }
                        }
                        panel.setItem_ids(intArrayList);
                        // Consumes the closing bracket before continuing. Otherwise hasNext in the
                        // outer loop would return false at END_ARRAY, and endObject would then
                        // throw.
                        reader.endArray();
                        continue;
                    }
                    break;
            }
            reader.skipValue();
        }
        reader.endObject();
        return panel;
    }
}
