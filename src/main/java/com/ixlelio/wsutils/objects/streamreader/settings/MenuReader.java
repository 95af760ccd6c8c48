/*
 * Turns one JSON menu object into a Menu2 by matching each key against a fixed set of names and
 * calling the matching setter. Each case checks the peeked token type first: a match is read and
 * the loop continues, while a mismatch breaks out to skipValue, as do unlisted keys. A nested
 * "panel" object is handed to PanelReader.readPanel, which parses its own braces. The reader must
 * sit on a BEGIN_OBJECT on entry and is left after the matching END_OBJECT, so LegalReader and
 * MenusReader can call this repeatedly inside a larger stream.
 */
package com.ixlelio.wsutils.objects.streamreader.settings;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Menu2;

public class MenuReader {
    private final static String TAG = MenuReader.class.getCanonicalName();

    /**
     * Fields that are absent from the JSON, set to null or given an unexpected type keep whatever
     * Menu2's constructor assigned. A repeated key calls its setter again, so the last readable
     * occurrence is the one passed in last.
     */
    public static Menu2 readMenu(JsonReader reader) throws IOException {
        final Menu2 menu = new Menu2(new DefaultSettings());
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "title":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setTitle(reader.nextString());
                        continue;
                    }
                    break;
                // Unlike content_id, a string id such as "7" is not accepted here; it falls
                // through to skipValue.
                case "id":
                    if (reader.peek() == JsonToken.NUMBER) {
                        menu.setId(reader.nextInt());
                        continue;
                    }
                    break;
                // Accepts either a number or a string and stores both as text: 42 becomes "42"
                // through String.valueOf, while "42" is kept as is. A number with a fraction or
                // outside the int range makes nextInt throw NumberFormatException, which escapes
                // this method.
                case "content_id":
                    if (reader.peek() == JsonToken.NUMBER) {
                        menu.setContent_id(String.valueOf(reader.nextInt()));
                        continue;
                    } else if (reader.peek() == JsonToken.STRING) {
                        menu.setContent_id(reader.nextString());
                        continue;
                    }
                    break;
                case "pushid":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setPushId(reader.nextString());
                        continue;
                    }
                    break;
                case "contenttype":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setContentType(reader.nextString());
                        continue;
                    }
                    break;
                // Uses the same number-or-string handling as content_id, so apppage_id 9 and "9"
                // both end up as the string "9".
                case "apppage_id":
                    if (reader.peek() == JsonToken.NUMBER) {
                        menu.setApppage_id(String.valueOf(reader.nextInt()));
                        continue;
                    } else if (reader.peek() == JsonToken.STRING) {
                        menu.setApppage_id(reader.nextString());
                        continue;
                    }
                    break;
                case "url":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setUrl(String.valueOf(reader.nextString()));
                        continue;
                    }
                    break;
                case "icon":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setIcon(reader.nextString());
                        continue;
                    }
                    break;
                case "container_id":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setContainer_id(reader.nextString());
                        continue;
                    }
                    break;
                case "fallback":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setFallback(reader.nextString());
                        continue;
                    }
                    break;
                case "apptype":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setAppType(reader.nextString());
                        continue;
                    }
                    break;
                case "app_id":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setAppId(reader.nextString());
                        continue;
                    }
                    break;
                case "channel":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setChannel(reader.nextString());
                        continue;
                    }
                    break;
                case "subentrytype":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setSubentrytype(reader.nextString());
                        continue;
                    }
                    break;
                case "pagetype":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setPagetype(reader.nextString());
                        continue;
                    }
                    break;
                case "parent_app_id":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setParent_app_id(reader.nextString());
                        continue;
                    }
                    break;
                case "item_type":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setItemType(reader.nextString());
                        continue;
                    }
                    break;
                // Only a JSON true or false is taken; a quoted "true" is a STRING token, so it is
                // skipped and the constructor's value stays.
                case "search_enabled":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        menu.setSearchEnabled(reader.nextBoolean());
                        continue;
                    }
                    break;
                case "search_tag":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setSearch_tag(reader.nextString());
                        continue;
                    }
                    break;
                case "search_query":
                    if (reader.peek() == JsonToken.STRING) {
                        menu.setSearch_query(reader.nextString());
                        continue;
                    }
                    break;
                // readPanel consumes the whole panel object itself, so the loop must continue
                // straight away without calling skipValue.
                case "panel":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        menu.setPanel(PanelReader.readPanel(reader));
                        continue;
                    }
                    break;
                case "login_required":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        menu.setLoginRequired(reader.nextBoolean());
                        continue;
                    }
                    break;
                case "rebrand":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        menu.setIsRebrand(reader.nextBoolean());
                        continue;
                    }
                    break;
                // featured is read as an int, so 1 is accepted but 1.5 makes nextInt throw rather
                // than truncate.
                case "featured":
                    if (reader.peek() == JsonToken.NUMBER) {
                        menu.setFeatured(reader.nextInt());
                        continue;
                    }
                    break;
            }
            // Skips the value of an unmatched or mistyped key, including whole nested objects or
            // arrays, so the next hasNext/nextName pair starts at a name.
            reader.skipValue();
        }
        // Consumes the closing brace; without it the caller's loop would meet END_OBJECT where it
        // expects its next name.
        reader.endObject();
        return menu;
    }
}
