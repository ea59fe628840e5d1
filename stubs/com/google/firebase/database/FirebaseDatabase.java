package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Firebase Realtime Database (not served by any registry): the JSON tree is read
 * from /firebase-database.json on the classpath (stubs/), or from the file that the system property
 * firebase.database.file names.
 */
public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";

    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public void setPersistenceEnabled(boolean isEnabled) {
        // The tree is a file on this device already, so there is no cache to keep on disk.
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Reads the tree afresh and returns the node at the slash path, or null when there is none. */
    JsonElement read(String path) throws IOException {
        String file = System.getProperty(FILE_PROPERTY);
        InputStream in = file != null ? new FileInputStream(file) : FirebaseDatabase.class.getResourceAsStream("/firebase-database.json");
        if (in == null) {
            throw new FileNotFoundException("/firebase-database.json");
        }
        JsonElement node;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            node = new JsonParser().parse(reader);
        }
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(segment) : null;
            }
        }
        return node;
    }
}
