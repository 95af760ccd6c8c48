/*
 * Maps one JSON object from a Gson stream onto a new App. Each known member name is matched in a
 * switch, its token type is checked with peek, and the value goes to the matching setter.
 * Mismatched types, JSON null and unknown names are consumed with skipValue, so the next nextName
 * call always lands on a name. The method starts at BEGIN_OBJECT and returns after consuming the
 * matching END_OBJECT, which lets AppsReader call it repeatedly inside an array.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.App;

import java.io.IOException;

public class AppReader {
    private static final String TAG = "AppReader";

    /**
     * Precondition: the next token is BEGIN_OBJECT, otherwise beginObject throws
     * IllegalStateException. Members absent from the JSON leave the matching App property at
     * whatever the App constructor set.
     */
    public static App readApp(JsonReader jsonReader) throws IOException {
        App app = new App();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            // Name matching is exact and case sensitive: "isFollowing" is camel case while the
            // other keys are lower case or snake case, so a key such as "isfollowing" falls to the
            // default branch and is skipped.
            switch (name) {
                case "subscriptionkey":
                    // Only a JSON string is accepted here; a number, boolean or null is skipped
                    // rather than converted.
                    if (jsonReader.peek() == JsonToken.STRING) {
                        // If a key repeats in the object, its setter is called again, so the last
                        // occurrence wins.
                        app.setSubscriptionKey(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "invite_role":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setInviteRole(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "vanity":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setVanity(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "display_name":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setDisplayName(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "id":
                    // nextInt throws NumberFormatException when the number is fractional or
                    // outside the int range, for example 1.5 or 3000000000, so such an id aborts
                    // the whole read instead of being skipped.
                    if (jsonReader.peek() == JsonToken.NUMBER) {
                        app.setId(jsonReader.nextInt());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "invite_app":
                    // Booleans must be real JSON true or false; a quoted "true" is a STRING token
                    // and is skipped, leaving the flag unset.
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        app.setIsInviteApp(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "appicon":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setAppIcon(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "rootcontent_id":
                    // The same int rule as for id applies to rootcontent_id, parent_app_id and
                    // num_follows.
                    if (jsonReader.peek() == JsonToken.NUMBER) {
                        app.setRootContentId(jsonReader.nextInt());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "display_subtitle":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setDisplaySubtitle(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "isFollowing":
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        app.setFollowing(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "display_description":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setDisplayDescription(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "maincolor":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setMainColor(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "appimage":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setAppImage(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "type":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setType(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "invitationcode":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setInvitationCode(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "invite_only":
                    // invite_only and invite_app feed two separate setters, setIsInviteOnly and
                    // setIsInviteApp; swapping these case labels would silently swap the two
                    // flags.
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        app.setIsInviteOnly(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "parent_app_id":
                    if (jsonReader.peek() == JsonToken.NUMBER) {
                        app.setParentAppId(jsonReader.nextInt());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "title":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        app.setTitle(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "subscribed":
                    if (jsonReader.peek() == JsonToken.BOOLEAN) {
                        app.setSubscribed(jsonReader.nextBoolean());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "num_follows":
                    if (jsonReader.peek() == JsonToken.NUMBER) {
                        app.setNum_follows(jsonReader.nextInt());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                // Unknown members, including whole nested objects or arrays, are skipped in one
                // call, so extra members do not break parsing.
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        // endObject consumes the closing brace; after it the stream sits on the next array element
        // or the parent's next name.
        jsonReader.endObject();
        return app;
    }
}
