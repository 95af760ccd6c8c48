/*
 * Reads a container object into a Container, covering text fields, five integer role values, a
 * board id and several nested values. Timeline objects, posts, scopes and remote settings are
 * delegated to their own stream readers. Paging is read locally by readPaging into a small string
 * map. Each member is used only when its token type matches; otherwise it is skipped, as are
 * unknown names.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.streamreader.remotesettings.RemoteSettingsReader;

import java.io.IOException;
import java.util.HashMap;

public class ContainerReader {

    private static final String TAG = ContainerReader.class.getName();

    public static Container readContainer(JsonReader reader) throws IOException {
        Container container = new Container();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    if (reader.peek() == JsonToken.STRING) {
                        container.setId(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "title":
                    if (reader.peek() == JsonToken.STRING) {
                        container.setTitle(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "icon":
                    if (reader.peek() == JsonToken.STRING) {
                        container.setIcon(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "subscriptionkey":
                    if (reader.peek() == JsonToken.STRING) {
                        container.setSubscriptionKey(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "restriction":
                    if (reader.peek() == JsonToken.STRING) {
                        container.setRestriction(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "objects":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        // "objects" and "posts" are separate arrays with separate readers:
                        // TimelineObjectsListReader fills the objects and PostsReader fills the
                        // posts.
                        container.setObjects(TimelineObjectsListReader.readTimelineObjectsList(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "roledelete":
                    if (reader.peek() == JsonToken.NUMBER) {
                        // Each role value goes through nextInt. An integral number such as 3 or
                        // 3.0 is accepted, but 3.5 throws NumberFormatException and aborts the
                        // container.
                        container.setRoleDelete(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "rolemodify":
                    if (reader.peek() == JsonToken.NUMBER) {
                        container.setRoleModify(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "roleread":
                    if (reader.peek() == JsonToken.NUMBER) {
                        container.setRoleRead(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "rolewrite":
                    if (reader.peek() == JsonToken.NUMBER) {
                        container.setRoleWrite(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "roleinvite":
                    if (reader.peek() == JsonToken.NUMBER) {
                        container.setRoleInvite(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "posts":
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        container.setPosts(PostsReader.readPosts(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "board_id":
                    if (reader.peek() == JsonToken.NUMBER) {
                        // board_id is also read with nextInt, so a value beyond the int range
                        // throws rather than wrapping.
                        container.setBoardId(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "scopes":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        container.setScopes(ScopesReader.readScopes(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "paging":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        // Paging is parsed by the private helper below and stored as a map, not as
                        // a dedicated object.
                        container.setPaging(readPaging(reader));
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "settings":
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        container.setSettings(RemoteSettingsReader.readRemoteSettings(reader));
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
        return container;
    }

    /**
     * Returns a map with at most the keys "before" and "since", each present only when its value
     * is a string. For example, {"before":"abc","since":null,"limit":10} yields {before=abc}. A
     * repeated key replaces the earlier entry through put.
     */
    private static HashMap<String, String> readPaging(JsonReader reader) throws IOException {
        HashMap<String, String> paging = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "before":
                    if (reader.peek() == JsonToken.STRING) {
                        paging.put("before", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "since":
                    if (reader.peek() == JsonToken.STRING) {
                        paging.put("since", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        // An empty paging object {} returns an empty map, not null.
        reader.endObject();
        return paging;
    }
}
