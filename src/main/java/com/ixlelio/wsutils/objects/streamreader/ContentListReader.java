/*
 * Reads a JSON array of content objects into a list in array order, parsing each element with
 * ContentReader.readContent.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Content;

import java.io.IOException;
import java.util.ArrayList;

public class ContentListReader {

    private static final String TAG = "ContentListReader";

    public static ArrayList<Content> readContentList(JsonReader reader) throws IOException {
        ArrayList<Content> array = JsonListOpener.open(reader);
        while (reader.hasNext()) {
            // Each element must be an object. A null element is not skipped, so readContent's
            // beginObject fails on it.
            array.add(ContentReader.readContent(reader));
        }
        reader.endArray();
        return array;
    }
}
