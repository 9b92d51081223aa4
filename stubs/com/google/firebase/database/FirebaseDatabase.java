package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the Firebase Realtime Database client and its server: one JSON tree, read at first
 * use from the file named by the system property "firebase.database.file" (no property or no file:
 * an empty tree) and written back to that file after each setValue. Value listeners get their
 * path's snapshot on the main thread when added and after each change at, under or above it.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final String fileName;
    private JSONObject root = new JSONObject();
    private final List<Object[]> listeners = new ArrayList<>();

    private FirebaseDatabase(String fileName) {
        this.fileName = fileName;
        try {
            if (fileName != null && new File(fileName).exists()) {
                root = new JSONObject(new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot read database file " + fileName, e);
        }
    }

    /** Loads the tree again when the property names another file than the one loaded. */
    public static synchronized FirebaseDatabase getInstance() {
        String fileName = System.getProperty("firebase.database.file");
        if (instance == null || !Objects.equals(fileName, instance.fileName)) {
            instance = new FirebaseDatabase(fileName);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** A copy of the value at path (JSONObject, JSONArray, String, Number, Boolean or null). */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = childOf(node, key);
        }
        try {
            if (node instanceof JSONObject) return new JSONObject(node.toString());
            if (node instanceof JSONArray) return new JSONArray(node.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return node == JSONObject.NULL ? null : node;
    }

    /** Puts value (null removes) at path, saves the file and tells the listeners concerned. */
    synchronized void write(String path, Object value) {
        try {
            root = asObject(put(root, keys(path), 0, value));
            if (fileName != null) {
                Files.write(new File(fileName).toPath(), root.toString(2).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Listeners on related paths get a snapshot after every write, even one that changes
        // nothing; Firebase calls them only when the data changes.
        for (Object[] entry : listeners) {
            String other = (String) entry[0];
            if (other.isEmpty() || path.isEmpty() || other.equals(path)
                    || other.startsWith(path + "/") || path.startsWith(other + "/")) {
                deliver(other, (ValueEventListener) entry[1]);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener, boolean keep) {
        if (keep) {
            listeners.add(new Object[]{path, listener});
        }
        deliver(path, listener);
    }

    /** Ends the value listener at path: no later change reaches it. */
    synchronized void unlisten(String path, ValueEventListener listener) {
        listeners.removeIf(entry -> entry[0].equals(path) && entry[1] == listener);
    }

    private void deliver(String path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(read(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object childOf(Object node, String key) {
        if (node instanceof JSONObject) return ((JSONObject) node).opt(key);
        if (node instanceof JSONArray && key.matches("\\d+")) return ((JSONArray) node).opt(Integer.parseInt(key));
        return null;
    }

    private static Object put(Object node, String[] keys, int i, Object value) throws Exception {
        if (i == keys.length) return value;
        JSONObject object = asObject(node);
        // Removing the last child leaves an empty object that reads back as {}, where Firebase
        // drops empty nodes and gives null.
        object.put(keys[i], put(object.opt(keys[i]), keys, i + 1, value));
        return object;
    }

    /** An object node as is, an array node as an object keyed by index, anything else as empty. */
    private static JSONObject asObject(Object node) throws Exception {
        if (node instanceof JSONObject) return (JSONObject) node;
        JSONObject object = new JSONObject();
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) object.put(String.valueOf(i), array.get(i));
            }
        }
        return object;
    }
}
