/*
 * Parses the menu-group object into MenuGroups, where each of "hot", "main", "invite" and
 * "onboarding" is an array of menu objects. readMenus walks the outer object and hands each array
 * to readMenuList, which collects Menu2 entries through MenuReader.readMenu. Keys or elements of
 * any other shape are skipped.
 */
package com.ixlelio.wsutils.objects.streamreader.settings;

import java.io.IOException;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.MenuGroups;

import java.util.ArrayList;

public class MenusReader {
    private final static String TAG = MenusReader.class.getSimpleName();


    /**
     * Requires the reader to be at a BEGIN_ARRAY. After JsonListOpener.open supplies the list, the
     * loop reads only object elements: for [ {..}, 3, null ] it adds one Menu2 for the object and
     * skips the 3 and the null.
     */
    private static ArrayList<Menu2> readMenuList(JsonReader reader) throws IOException {
        final ArrayList<Menu2> menuArrayList = JsonListOpener.open(reader);

        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                menuArrayList.add(MenuReader.readMenu(reader));
                continue;
            }
            reader.skipValue();
        }
        // Closes the array so that readMenus resumes at the next key.
        reader.endArray();
        return menuArrayList;
    }

    public static MenuGroups readMenus(JsonReader reader) throws IOException {
        final MenuGroups menuGroups = new MenuGroups(new DefaultSettings());
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "hot":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        menuGroups.setHot(readMenuList(reader));
                        continue;
                    }
                    break;
                case "main":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        menuGroups.setMain(readMenuList(reader));
                        continue;
                    }
                    break;
                case "invite":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        menuGroups.setInvite(readMenuList(reader));
                        continue;
                    }
                    break;
                case "onboarding":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        menuGroups.setOnBoarding(readMenuList(reader));
                        continue;
                    }
                    break;
            }
            reader.skipValue();
        }
        reader.endObject();
        return menuGroups;
    }

}
