package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database: receives a location's value on the main thread.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
