package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database: a read of one location, its children in key order
 * or in the order of one child's value, and with equalTo only those whose child has that value.
 */
public class Query {
    // Each listener whose value is still to come, with the queries it waits on.
    private static final Map<ValueEventListener, List<String>> waiting = new IdentityHashMap<>();

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, String path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public void keepSynced(boolean keepSynced) {
        // Every read goes to the data file, so each location is always in sync.
    }

    /** The tree does not change while the app runs, so the listener hears its one value. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        post(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        post(listener);
    }

    /** A listener removed before its value came hears nothing from this query. */
    public void removeEventListener(ValueEventListener listener) {
        List<String> queries = waiting.get(listener);
        if (queries != null) {
            queries.remove(query());
        }
    }

    private String query() {
        return path + "|" + orderBy + "|" + equalTo;
    }

    // As with the real database, the value comes later on the main thread, never inside the add call.
    private void post(final ValueEventListener listener) {
        final String query = query();
        if (!waiting.containsKey(listener)) {
            waiting.put(listener, new ArrayList<String>());
        }
        waiting.get(listener).add(query);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<String> queries = waiting.get(listener);
                if (queries == null || !queries.remove(query)) {
                    return;
                }
                if (queries.isEmpty()) {
                    waiting.remove(listener);
                }
                JsonElement value;
                try {
                    value = database.read(path);
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                String key = null;
                for (String segment : path.split("/")) {
                    if (!segment.isEmpty()) {
                        key = segment;
                    }
                }
                listener.onDataChange(new DataSnapshot(key, select(value)));
            }
        });
    }

    private JsonElement select(JsonElement value) {
        if (value == null || !value.isJsonObject()) {
            return value;
        }
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>(value.getAsJsonObject().entrySet());
        Collections.sort(children, new Comparator<Map.Entry<String, JsonElement>>() {
            @Override
            public int compare(Map.Entry<String, JsonElement> a, Map.Entry<String, JsonElement> b) {
                int byChild = compareValues(childOf(a.getValue()), childOf(b.getValue()));
                return byChild != 0 ? byChild : compareKeys(a.getKey(), b.getKey());
            }
        });
        JsonObject selected = new JsonObject();
        for (Map.Entry<String, JsonElement> child : children) {
            JsonElement v = childOf(child.getValue());
            if (equalTo == null || v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().equals(equalTo)) {
                selected.add(child.getKey(), child.getValue());
            }
        }
        return selected;
    }

    private JsonElement childOf(JsonElement node) {
        return orderBy != null && node.isJsonObject() ? node.getAsJsonObject().get(orderBy) : null;
    }

    // No value first, then booleans, numbers, strings and objects, as the real database orders them.
    private static int compareValues(JsonElement a, JsonElement b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0 || rank(a) == 0 || rank(a) == 4) {
            return byType;
        }
        JsonPrimitive x = a.getAsJsonPrimitive();
        JsonPrimitive y = b.getAsJsonPrimitive();
        if (x.isBoolean()) {
            return Boolean.compare(x.getAsBoolean(), y.getAsBoolean());
        }
        if (x.isNumber()) {
            return Double.compare(x.getAsDouble(), y.getAsDouble());
        }
        return x.getAsString().compareTo(y.getAsString());
    }

    private static int rank(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        if (!e.isJsonPrimitive()) {
            return 4;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? 1 : p.isNumber() ? 2 : 3;
    }

    // Keys that are 32-bit integers come first in numeric order, then the others as strings.
    private static int compareKeys(String a, String b) {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
