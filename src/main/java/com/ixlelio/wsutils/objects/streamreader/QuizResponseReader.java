/*
 * Turns a quiz-answer result object into a QuizResponse holding a list of error strings plus total
 * and added point counts. Unknown members and wrong-typed values are skipped so the reader stays
 * positioned for the next name.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.QuizResponse;

import java.io.IOException;
import java.util.ArrayList;

import static com.google.gson.stream.JsonToken.BEGIN_ARRAY;
import static com.google.gson.stream.JsonToken.NUMBER;

public class QuizResponseReader {
    private static final String TAG = QuizResponseReader.class.getName();

    public static QuizResponse readQuizResponse(JsonReader reader) throws IOException {
        QuizResponse quizResponse = new QuizResponse();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "errors":
                    if (reader.peek() == BEGIN_ARRAY) {
                        // Each element is read with nextString, which also accepts numbers as
                        // their text but throws IllegalStateException on a null, boolean or nested
                        // element. An empty array still sets an empty list; a null errors value is
                        // skipped, so setErrors is never called.
                        reader.beginArray();
                        ArrayList<String> errors = new ArrayList<>();
                        while (reader.hasNext()) {
                            errors.add(reader.nextString());
                        }
                        reader.endArray();
                        quizResponse.setErrors(errors);
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "totalpoints":
                    if (reader.peek() == NUMBER) {
                        // nextInt throws NumberFormatException for a fractional value such as 2.5.
                        quizResponse.setTotalPoints(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "addedpoints":
                    if (reader.peek() == NUMBER) {
                        quizResponse.setAddedPoints(reader.nextInt());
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

        return quizResponse;
    }
}
