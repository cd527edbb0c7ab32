// Small in-memory replacement for the Realtime Database: one tree per process, used from the main thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final TreeMap<String, Object> root = new TreeMap<>();
    final Map<String, List<ValueEventListener>> listeners = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /* A deep copy, so that a snapshot keeps what the tree held when it was taken. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
