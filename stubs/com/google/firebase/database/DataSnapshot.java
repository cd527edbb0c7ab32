// Small in-memory replacement for the Realtime Database: one tree per process, used from the main thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) children.add(new DataSnapshot(child));
        }
        return children;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    /* The stored value, a Map for a node with children, or null where nothing is stored. */
    public Object getValue() {
        return value;
    }
}
