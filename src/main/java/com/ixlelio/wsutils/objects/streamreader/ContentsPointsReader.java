/*
 * Reads an object whose "contentpoints" array holds per-content point records, parsing each record
 * inline into a ContentPoints entry. Each entry is appended to the result's contentPoints list.
 * Members of the record are set directly on public fields, and the "validuntil" text is turned
 * into a Date. Top-level names other than "contentpoints" are skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.objects.ContentsPoints;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reader for the content points list
 */
public class ContentsPointsReader {
    private static final String TAG = ContentsPointsReader.class.getName();


    public static ContentsPoints readContentsPoints(JsonReader reader) throws IOException {

        ContentsPoints result = new ContentsPoints();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "contentpoints":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        // The array start is consumed directly here rather than through
                        // JsonListOpener, so the loop below begins on the first element.
                        reader.beginArray();

                        while (reader.hasNext()) {
                            // Elements that are not objects are skipped, so [{...}, null, 7]
                            // yields one entry.
                            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                reader.beginObject();
                                ContentsPoints contentsPoints = new ContentsPoints();
                                // ContentPoints is an inner class and needs an enclosing instance.
                                // That instance is the fresh contentsPoints object, not result;
                                // only the entry itself is kept.
                                ContentsPoints.ContentPoints contentPoints = contentsPoints.new ContentPoints();
                                while (reader.hasNext()) {
                                    String contentname = reader.nextName();
                                    switch (contentname) {
                                        case "content_id":
                                            if (reader.peek() == JsonToken.NUMBER) {
                                                // A numeric id is kept as its literal text, so 42
                                                // becomes "42" with no numeric conversion. A quoted
                                                // "42" is a STRING token and is skipped.
                                                contentPoints.contentID = reader.nextString();
                                            } else {
                                                reader.skipValue();
                                            }
                                            break;
                                        case "points":
                                            if (reader.peek() == JsonToken.NUMBER) {
                                                // points uses nextInt, so 10 or 10.0 is accepted and
                                                // 10.5 throws NumberFormatException.
                                                contentPoints.points = reader.nextInt();
                                            } else {
                                                reader.skipValue();
                                            }
                                            break;
                                        case "publickey":
                                            if (reader.peek() == JsonToken.STRING) {
                                                contentPoints.publicKey = reader.nextString();
                                            } else {
                                                reader.skipValue();
                                            }
                                            break;
                                        case "validuntil":
                                            if (reader.peek() == JsonToken.STRING) {
                                                // The pattern has no zone field, so the text is read
                                                // in the JVM's default time zone. parse(String)
                                                // ignores any text after the seconds.
                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                                try {
                                                    Date date = format.parse(reader.nextString());
                                                    contentPoints.validUntil = date;
                                                } catch (Exception e) {
                                                    Logger.error("error date", e);
                                                }
                                            } else {
                                                reader.skipValue();
                                            }
                                            break;
                                        default:
                                            reader.skipValue();
                                            break;
                                    }
                                }
                                // The entry is appended whatever fields it received, so a record
                                // such as {} adds an entry with default field values.
                                result.contentPoints.add(contentPoints);
                                reader.endObject();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        // This closes the outer response object after the "contentpoints" array and any skipped
        // members.
        reader.endObject();

        return result;
    }
}
