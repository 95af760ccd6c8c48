/*
 * Parses a points JSON payload into a Points object with Gson's streaming JsonReader. readPoints
 * expects an outer object, creates one Points, and hands the value of its "points" member to
 * readPoint. readPoint copies the recognised numeric and string fields onto that same instance. A
 * member is accepted only when its token has the expected type; anything else, including JSON
 * null, is consumed with skipValue so the reader stays aligned on the next name. Both methods must
 * start with the reader before an opening brace, and they leave it just after the matching closing
 * brace.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Points;

import java.io.IOException;

import static com.google.gson.stream.JsonToken.BEGIN_OBJECT;
import static com.google.gson.stream.JsonToken.NUMBER;
import static com.google.gson.stream.JsonToken.STRING;

public class PointsReader {
    private static final String TAG = PointsReader.class.getName();

    /**
     * Fills the caller's Points rather than making a new one, and returns that same instance, so a
     * field absent from the JSON keeps whatever value it already had. The reader must be
     * positioned at BEGIN_OBJECT, or beginObject throws IllegalStateException.
     */
    public static Points readPoint(JsonReader reader, Points points) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "app":
                    if (reader.peek() == NUMBER) {
                        // nextInt throws NumberFormatException for a number that has a fraction or
                        // does not fit an int, such as 2.5, rather than skipping it; the same
                        // holds for the other three counters.
                        points.setApp(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "interaction":
                    if (reader.peek() == NUMBER) {
                        points.setInteraction(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "rightanswer":
                    if (reader.peek() == NUMBER) {
                        points.setRightAnswer(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "wronganswer":
                    if (reader.peek() == NUMBER) {
                        points.setWrongAnswer(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "type":
                    if (reader.peek() == STRING) {
                        // Only a JSON string is stored; a numeric type such as 3 is skipped and
                        // the field keeps its previous value.
                        points.setType(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "content_id":
                    if (reader.peek() == STRING) {
                        points.setContent_id(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "target_access_token":
                    if (reader.peek() == STRING) {
                        points.setTarget_access_token(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "target_virtual_user_key":
                    if (reader.peek() == STRING) {
                        points.setTarget_virtual_user_key(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default: //do this even if == JsonToken.NULL
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();

        return points;
    }

    public static Points readPoints(JsonReader reader) throws IOException{
        Points points = new Points();

        reader.beginObject();
        while(reader.hasNext()) {
            switch (reader.nextName()) {
                case "points":
                    if (reader.peek() == BEGIN_OBJECT) {
                        // If "points" appears twice, the second object is applied to the same
                        // instance and overwrites only the fields it contains; the rest keep the
                        // values from the first.
                        points = readPoint(reader,points);
                    } else {
                        reader.skipValue();
                    }
                    break;
                default: //do this even if == JsonToken.NULL
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        return points;

    }

}
