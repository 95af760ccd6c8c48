/*
 * Builds a Channel from one JSON object read with Gson's streaming JsonReader. For each member
 * name it checks the token type with peek, and only a matching type reaches the setter. Nested
 * members are handed to other stream readers, each of which consumes its whole value, so the
 * reader sits on the next name when control returns: colors go to ChannelsReader.readColors,
 * scopes to ScopesReader, messages to MessagesReader and settings to RemoteSettingsReader. The
 * caller must place the reader on BEGIN_OBJECT, and the matching END_OBJECT is consumed before the
 * Channel is returned.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.streamreader.remotesettings.RemoteSettingsReader;

import java.io.IOException;

public class ChannelReader {

    private static final String TAG = ChannelReader.class.getName();

    /**
     * Members are applied in stream order, so a repeated name such as two "title" entries calls
     * the setter twice and the later value wins. A JSON null is a NULL token, so every case skips
     * it and the field keeps whatever the Channel constructor left there.
     */
    public static Channel readChannel(JsonReader reader) throws IOException {
        Channel channel = new Channel();

        // Gson's beginObject throws IllegalStateException when the next token is not BEGIN_OBJECT.
        // For example, a reader positioned on an array fails here before any field is set.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "type":
                    // The type check matters even for strings, because nextString also accepts
                    // NUMBER tokens. Without it, "type": 5 would be stored as "5"; with it, the
                    // value is skipped.
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setType(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "id":
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setId(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "title":
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setTitle(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                // Colors must arrive as an array; ChannelsReader.readColors is handed the reader while it still
                // sits on BEGIN_ARRAY.
                case "colors":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        channel.setColor(ChannelsReader.readColors(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "description":
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setDescription(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "subtitle":
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setSubTitle(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "location":
                    // Only a real JSON boolean is taken. The string "true" is a STRING token, so
                    // it is skipped and location keeps its default.
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        channel.setLocation(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "scopes":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        channel.setScopes(ScopesReader.readScopes(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "currentMessageKey":
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setCurrentMessageKey(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "messages":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        // The "messages" array is stored through setObjects, not a setter named
                        // after messages. MessagesReader receives the reader still on BEGIN_ARRAY.
                        channel.setObjects(MessagesReader.readMessages(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "settings":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        channel.setSettings(RemoteSettingsReader.readRemoteSettings(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "active":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        channel.setActive(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "channel":
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setChannel(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "parentchannelid":
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setParentChannelID(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "notificationstatus":
                    if (reader.peek() == JsonToken.NUMBER) {
                        // Gson's nextInt accepts 2 or 2.0 but throws NumberFormatException for 2.5
                        // or for a value outside the int range. That exception ends the whole
                        // channel read.
                        channel.setNotificationstatus(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "invitationcode":
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setInvitationCode(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "termsid":
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setTermsId(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "app_id":
                    if (reader.peek() == JsonToken.STRING) {
                        channel.setAppID(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                // skipValue discards an unknown member's entire value, including nested objects or
                // arrays. This keeps the reader aligned on the next name.
                default:
                    reader.skipValue();
                    break;
            }
        }
        // The loop stops only when hasNext is false, so the next token here is this object's
        // END_OBJECT.
        reader.endObject();
        return channel;
    }
}
