/*
 * Reads a JSON array of objects into an ArrayList of App by calling AppReader.readApp once per
 * element until hasNext reports the end of the array, then consuming END_ARRAY.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.App;

import java.io.IOException;
import java.util.ArrayList;

public class AppsReader {
    private static final String TAG = "AppsReader";

    public static ArrayList<App> readApps(JsonReader jsonReader) throws IOException {
        // creates the list and opens the JSON array
        ArrayList<App> apps = JsonListOpener.open(jsonReader);
        while (jsonReader.hasNext()) {
            // Every element must be an object; a null or scalar element makes readApp's
            // beginObject throw and aborts the whole list.
            apps.add(AppReader.readApp(jsonReader));
        }
        jsonReader.endArray();
        return apps;
    }

}
