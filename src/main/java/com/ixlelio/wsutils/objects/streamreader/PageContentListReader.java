/*
 * Reads a page contents response in which the "pagecontent" array becomes a list of PageContent
 * and "fingerprint" a string, both stored on one PageContents. The keys may come in any order, and
 * other keys are skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.PageContent;
import com.ixlelio.wsutils.objects.PageContents;

import java.io.IOException;
import java.util.ArrayList;

public class PageContentListReader {

    private static final String TAG = "VoucherListReader";

    /**
     * Unlike the other list readers here, this one skips elements that are not objects, such as
     * null or a string, instead of throwing, so [{...}, null, {...}] yields two entries. The
     * opener is relied on to have entered the array.
     */
    private static ArrayList<PageContent> readPageContentList(JsonReader reader) throws IOException {
        ArrayList<PageContent> list = JsonListOpener.open(reader);

        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                list.add(PageContentReader.readContent(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();

        return list;
    }

    /**
     * The reader must be at an object start, and the fingerprint is kept only when it is a string.
     */
    public static PageContents readPageContents(JsonReader reader) throws IOException {
        PageContents messagesandreplies = new PageContents();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "pagecontent":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        messagesandreplies.setPagecontents(readPageContentList(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "fingerprint":
                    if (reader.peek() == JsonToken.STRING) {
                        messagesandreplies.setFingerprint(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return messagesandreplies;
    }
}
