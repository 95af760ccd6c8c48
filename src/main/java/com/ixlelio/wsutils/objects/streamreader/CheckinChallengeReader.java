/*
 * Reads a check-in challenge object into a CheckinChallenge, filling its main content,
 * fingerprint, content list, alert message and user check-ins. Nested objects and arrays are
 * handed to ContentReader, ContentListReader, AlertMessageReader and UserCheckinsReader only after
 * peek confirms the expected token. Any other name, or a value of the wrong type, is skipped.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Contents;

import java.io.IOException;

import challenges.CheckinChallenge;

public class CheckinChallengeReader {

    private static final String TAG = CheckinChallengeReader.class.getName();

    public static CheckinChallenge readCheckinChallenge(JsonReader reader) throws IOException {
        CheckinChallenge checkinChallenge = new CheckinChallenge();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "maincontent":
                    // "maincontent" must be a single object; it is parsed by the same
                    // ContentReader that ContentListReader uses for each list element.
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        checkinChallenge.setMainContent(ContentReader.readContent(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "fingerprint":
                    if (reader.peek() == JsonToken.STRING) {
                        checkinChallenge.setFingerprint(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "contents":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        // The challenge stores a Contents holder rather than a bare list, so the
                        // array is wrapped in a new Contents here. Only the list is set on that
                        // wrapper; the challenge's own "fingerprint" goes to checkinChallenge, not
                        // to the wrapper.
                        Contents contents = new Contents();
                        contents.setContents(ContentListReader.readContentList(reader));
                        checkinChallenge.setContents(contents);
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "alertmessage":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        checkinChallenge.setAlertMessage(AlertMessageReader.readAlertMessage(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "usercheckins":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        checkinChallenge.setUserCheckins(UserCheckinsReader.readUserCheckins(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        // This consumes the challenge object's END_OBJECT, leaving the reader after it for the
        // caller.
        reader.endObject();
        return checkinChallenge;
    }
}
