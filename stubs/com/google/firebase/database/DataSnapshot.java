// Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database, not served): a copy of one node.
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final JsonElement data;

    DataSnapshot(DatabaseReference ref, JsonElement data) {
        this.ref = ref;
        this.data = data;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return data != null;
    }

    /** Maps, lists, strings, numbers and booleans, as stored. */
    public Object getValue() {
        // Numbers come back as Double, where Firebase gives Long for whole numbers.
        return data == null ? null : FirebaseDatabase.GSON.fromJson(data, Object.class);
    }

    /** The node read into the given class by its field names. */
    public <T> T getValue(Class<T> valueType) {
        return data == null ? null : FirebaseDatabase.GSON.fromJson(data, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (data != null && data.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return children;
    }
}
