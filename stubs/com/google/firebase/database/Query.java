// Stand-in for Firebase Realtime Database's Query (firebase-database, not served): reads and listeners on one node.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    /** Reports every existing child as added, then each later change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.remove(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.remove(listener);
    }
}
