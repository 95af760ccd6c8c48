// Stand-in for Firebase Realtime Database (firebase-database, not served): one in-memory JSON tree per process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Writes change the tree at once; listeners get what changed on the main thread, as with the real database. */
public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;
    private final JsonObject root = new JsonObject();
    private final Map<Object, List<String>> listeners = new LinkedHashMap<>();
    private final Map<Object, JsonElement> delivered = new HashMap<>();
    private long lastPushTime;
    private int pushSeq;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> split(List<String> base, String path) {
        List<String> p = new ArrayList<>(base);
        for (String s : path.split("/")) if (!s.isEmpty()) p.add(s);
        return p;
    }

    /** Keys that sort in the order they were made, like the real push ids. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushSeq = now == lastPushTime ? pushSeq + 1 : 0;
        lastPushTime = now;
        // Unlike real push ids, which add random characters to the time, these hold only the time
        // and a counter, so separate processes can make equal keys.
        return String.format("-%012x%05x", now, pushSeq);
    }

    synchronized JsonElement get(List<String> path) {
        JsonElement e = root;
        for (String k : path) {
            // Lists are kept as JSON arrays, so a path into a list's items finds nothing, whereas
            // the real database stores lists as nodes keyed by index.
            if (!(e instanceof JsonObject)) return null;
            e = ((JsonObject) e).get(k);
        }
        return e == null ? null : e.deepCopy();
    }

    synchronized void write(List<String> path, Object value) {
        JsonElement v = value instanceof JsonElement ? ((JsonElement) value).deepCopy() : GSON.toJsonTree(value);
        boolean remove = v.isJsonNull() || (v.isJsonObject() && v.getAsJsonObject().size() == 0);
        if (path.isEmpty()) {
            for (String k : new ArrayList<>(root.keySet())) root.remove(k);
            if (!remove && v.isJsonObject()) for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) root.add(e.getKey(), e.getValue());
        } else {
            List<JsonObject> chain = new ArrayList<>();
            JsonObject o = root;
            for (String k : path.subList(0, path.size() - 1)) {
                chain.add(o);
                JsonElement next = o.get(k);
                if (!(next instanceof JsonObject)) {
                    if (remove) return;
                    next = new JsonObject();
                    o.add(k, next);
                }
                o = (JsonObject) next;
            }
            String key = path.get(path.size() - 1);
            if (!remove) {
                o.add(key, v);
            } else {
                o.remove(key);
                // the real database keeps no empty nodes
                for (int i = chain.size() - 1; i >= 0 && o.size() == 0; i--) {
                    chain.get(i).remove(path.get(i));
                    o = chain.get(i);
                }
            }
        }
        for (Object l : new ArrayList<>(listeners.keySet())) deliver(l);
    }

    synchronized void listen(Query q, Object listener, boolean once) {
        if (once) {
            DataSnapshot s = new DataSnapshot(q.getRef(), get(q.path));
            post(null, () -> ((ValueEventListener) listener).onDataChange(s));
            return;
        }
        listeners.put(listener, q.path);
        deliver(listener);
    }

    synchronized void remove(Object listener) {
        listeners.remove(listener);
        delivered.remove(listener);
    }

    /** Compares the listener's node with what it was last told and reports the difference. */
    private void deliver(Object l) {
        List<String> path = listeners.get(l);
        JsonElement before = delivered.get(l), after = get(path);
        boolean first = !delivered.containsKey(l);
        if (!first && (before == null ? after == null : before.equals(after))) return;
        delivered.put(l, after);
        DatabaseReference ref = new DatabaseReference(this, path);
        if (l instanceof ValueEventListener) {
            DataSnapshot s = new DataSnapshot(ref, after);
            post(l, () -> ((ValueEventListener) l).onDataChange(s));
            return;
        }
        ChildEventListener c = (ChildEventListener) l;
        JsonObject b = before instanceof JsonObject ? (JsonObject) before : new JsonObject();
        JsonObject a = after instanceof JsonObject ? (JsonObject) after : new JsonObject();
        for (String k : b.keySet()) {
            if (!a.has(k)) {
                DataSnapshot s = new DataSnapshot(ref.child(k), b.get(k));
                post(l, () -> c.onChildRemoved(s));
            }
        }
        String prev = null;
        // Children are reported in the order they were added, not sorted by key as the real
        // database does.
        for (Map.Entry<String, JsonElement> e : a.entrySet()) {
            JsonElement old = b.get(e.getKey());
            DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
            String p = prev;
            if (old == null) post(l, () -> c.onChildAdded(s, p));
            else if (!old.equals(e.getValue())) post(l, () -> c.onChildChanged(s, p));
            prev = e.getKey();
        }
    }

    /** Runs on the main thread; a listener removed meanwhile is not called. */
    private void post(Object listener, Runnable r) {
        Runnable guarded = () -> {
            synchronized (this) {
                if (listener != null && !listeners.containsKey(listener)) return;
            }
            r.run();
        };
        Looper main = Looper.getMainLooper();
        // With no main looper the call runs at once on the writer's thread, unlike the real
        // database.
        if (main == null) guarded.run();
        else new Handler(main).post(guarded);
    }
}
