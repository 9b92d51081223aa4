package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client's error type. It only fills the
 * ValueEventListener.onCancelled signature: the local tree never refuses a read, so none is made.
 */
public class DatabaseError {
    private DatabaseError() {
    }
}
