// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database, not served).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, FirebaseDatabase.split(this.path, path));
    }

    /** A child under a new key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    /** Stores a value (a POJO, map, list, string, number or boolean); null removes the node. */
    public Task<Void> setValue(Object value) {
        db.write(path, value);
        // Already complete; Firebase's task completes once the server confirms.
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
