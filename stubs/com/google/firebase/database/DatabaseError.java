package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database: why a read failed (the data file is missing or
 * not JSON).
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
