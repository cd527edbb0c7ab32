// Small in-memory replacement for the Realtime Database: one tree per process, kept while the process lives.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(db, childPath);
    }

    /* Stores value here (null removes the node; at the root it empties the tree) and hands each listener on this node or above it a fresh snapshot. */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        List<ValueEventListener> toCall = new ArrayList<>();
        List<DataSnapshot> snapshots = new ArrayList<>();
        synchronized (db) {
            if (path.isEmpty()) {
                db.root.clear();
            } else {
                Map<String, Object> node = db.root;
                for (String name : path.subList(0, path.size() - 1)) {
                    if (!(node.get(name) instanceof Map)) node.put(name, new TreeMap<String, Object>());
                    node = (Map<String, Object>) node.get(name);
                }
                String last = path.get(path.size() - 1);
                if (value == null) node.remove(last);
                else node.put(last, FirebaseDatabase.copy(value));
            }
            for (int i = 0; i <= path.size(); i++) {
                String key = String.join("/", path.subList(0, i));
                if (!db.listeners.containsKey(key)) continue;
                for (ValueEventListener listener : db.listeners.get(key)) {
                    toCall.add(listener);
                    snapshots.add(new DataSnapshot(FirebaseDatabase.copy(valueAt(path.subList(0, i)))));
                }
            }
        }
        for (int i = 0; i < toCall.size(); i++) toCall.get(i).onDataChange(snapshots.get(i));
        return Tasks.forResult(null);
    }

    /* Hands the listener this node's snapshot now and after every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DataSnapshot snapshot;
        synchronized (db) {
            String key = String.join("/", path);
            if (!db.listeners.containsKey(key)) db.listeners.put(key, new ArrayList<ValueEventListener>());
            db.listeners.get(key).add(listener);
            snapshot = new DataSnapshot(FirebaseDatabase.copy(valueAt(path)));
        }
        listener.onDataChange(snapshot);
        return listener;
    }

    private Object valueAt(List<String> nodePath) {
        Object node = db.root;
        for (String name : nodePath) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        return node;
    }
}
