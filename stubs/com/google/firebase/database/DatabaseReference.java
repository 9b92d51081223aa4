/*
 * Addresses a path in the local tree. Here setValue returns nothing where the Firebase client
 * returns a Task<Void>, and addValueEventListener returns nothing instead of the listener it was
 * given.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the Firebase Realtime Database client: a path in the tree that FirebaseDatabase
 * holds. setValue stores Strings, Numbers, Booleans, Maps and Lists as they are and any other
 * object as a JSON object of its properties (public getX/isX getters, then its other fields).
 */
public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String joined = path;
        // This stub skips empty segments and checks no key. Firebase rejects paths that hold '.',
        // '#', '$', '[' or ']'.
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) joined = joined.isEmpty() ? key : joined + "/" + key;
        }
        return new DatabaseReference(database, joined);
    }

    /** A child with a new unique key: 8 characters of time, then 12 random ones (increased within one millisecond), so keys sort in time order. */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            if (now == lastPushTime) {
                int i = lastPushRandom.length - 1;
                while (lastPushRandom[i] == 63) lastPushRandom[i--] = 0;
                lastPushRandom[i]++;
            } else {
                lastPushTime = now;
                for (int i = 0; i < lastPushRandom.length; i++) lastPushRandom[i] = RANDOM.nextInt(64);
            }
            for (int i = 7; i >= 0; i--, now /= 64) key[i] = PUSH_CHARS.charAt((int) (now % 64));
            for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return child(new String(key));
    }

    public void setValue(Object value) {
        try {
            database.write(path, toJson(value));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, true);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    private static Object toJson(Object value) throws Exception {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) array.put(toJson(item));
            return array;
        }
        JSONObject object = new JSONObject();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") && method.getReturnType() == boolean.class ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length != 0
                    || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                continue;
            }
            method.setAccessible(true);
            object.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), toJson(method.invoke(value)));
        }
        // Non-public fields are stored too, unless a getter already gave that name. Firebase
        // serializes only public fields and public getters.
        for (Class<?> type = value.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !object.has(field.getName())) {
                    field.setAccessible(true);
                    object.put(field.getName(), toJson(field.get(value)));
                }
            }
        }
        return object;
    }
}
