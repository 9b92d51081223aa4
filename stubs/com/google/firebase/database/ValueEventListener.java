package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client's value listener: FirebaseDatabase calls
 * onDataChange on the main thread with the snapshot of the listened path.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    /**
     * Never called here; Firebase calls it when a read is refused.
     */
    void onCancelled(DatabaseError databaseError);
}
