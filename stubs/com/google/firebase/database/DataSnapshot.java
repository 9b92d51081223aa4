/*
 * Reads one node of the local JSON tree. Unlike the Firebase client, getValue here turns a number
 * into a String, parses numeric and boolean strings, and fills non-public fields as well. Firebase
 * fails with a conversion error on such type mismatches.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the Firebase Realtime Database client's snapshot: a copy of one node of the JSON
 * tree. getValue(Class) returns plain values as they are and fills an object of any other class
 * (made with its no-arg constructor) from the node's keys, through a setX setter or else a field
 * of that name.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The children in key order (an array's in index order); empty for a leaf. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            // Keys sort here as plain strings, so "10" comes before "2". Firebase orders keys that
            // are integers numerically, ahead of the other keys.
            TreeSet<String> keys = new TreeSet<>();
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) keys.add(it.next());
            for (String key : keys) {
                if (!((JSONObject) value).isNull(key)) children.add(new DataSnapshot(((JSONObject) value).opt(key)));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                if (!((JSONArray) value).isNull(i)) children.add(new DataSnapshot(((JSONArray) value).opt(i)));
            }
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        try {
            return (T) convert(value, valueType);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Cannot map " + value + " onto " + valueType.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value == null || value == JSONObject.NULL) return null;
        if (type == String.class) return value.toString();
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        if (!(value instanceof JSONObject)) {
            throw new IllegalArgumentException("Cannot map " + value + " onto " + type.getName());
        }
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        JSONObject object = (JSONObject) value;
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            if (key.isEmpty() || object.isNull(key)) continue;
            Method setter = setter(type, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
            if (setter != null) {
                setter.setAccessible(true);
                setter.invoke(bean, convert(object.get(key), setter.getParameterTypes()[0]));
                continue;
            }
            Field field = field(type, key);
            if (field != null) {
                field.setAccessible(true);
                field.set(bean, convert(object.get(key), field.getType()));
            }
        }
        return bean;
    }

    private static Method setter(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers())) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) return field;
            }
        }
        return null;
    }
}
