// Small in-memory replacement for the Realtime Database: one tree per process, used from the main thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike the Realtime Database, which calls listeners asynchronously, this stub calls onDataChange
 * within addValueEventListener and setValue, never calls onCancelled, and setValue returns an
 * already-completed Task.
 */
public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        // A slash stays inside one key here, whereas the library's child splits a slash-separated
        // path into nested children.
        if (name.matches(".*[.#$\\[\\]\\p{Cntrl}].*")) throw new IllegalArgumentException("Invalid key: " + name);
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(db, childPath);
    }

    /* Stores value here (null removes the node; at the root it empties the tree) and hands each listener on this node or above it a fresh snapshot. */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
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
            List<ValueEventListener> here = db.listeners.get(String.join("/", path.subList(0, i)));
            if (here == null) continue;
            for (ValueEventListener listener : new ArrayList<>(here)) {
                listener.onDataChange(new DataSnapshot(FirebaseDatabase.copy(valueAt(path.subList(0, i)))));
            }
        }
        return Tasks.forResult(null);
    }

    /* Hands the listener this node's snapshot now and after every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        String key = String.join("/", path);
        if (!db.listeners.containsKey(key)) db.listeners.put(key, new ArrayList<ValueEventListener>());
        db.listeners.get(key).add(listener);
        listener.onDataChange(new DataSnapshot(FirebaseDatabase.copy(valueAt(path))));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        List<ValueEventListener> here = db.listeners.get(String.join("/", path));
        if (here != null) here.remove(listener);
    }

    private Object valueAt(List<String> nodePath) {
        Object node = db.root;
        for (String name : nodePath) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        return node;
    }
}
