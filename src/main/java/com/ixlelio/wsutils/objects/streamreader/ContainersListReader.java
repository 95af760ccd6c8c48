/*
 * Reads a JSON array of container objects into a list in order, handing each element to
 * ContainerReader.readContainer.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Container;

import java.io.IOException;
import java.util.ArrayList;

public class ContainersListReader {

    private static final String TAG = ContainersListReader.class.getName();

    public static ArrayList<Container> readContainers(JsonReader reader) throws IOException {
        ArrayList<Container> array = JsonListOpener.open(reader);
        while (reader.hasNext()) {
            // Elements are not type-checked here, so a non-object element makes readContainer
            // throw instead of being skipped.
            array.add(ContainerReader.readContainer(reader));
        }
        reader.endArray();
        return array;
    }
}
