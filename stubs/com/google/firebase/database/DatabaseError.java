/*
 * Replacement for Firebase's DatabaseError (see FirebaseDatabase): the in-memory tree raises
 * none, so it has no members.
 */
package com.google.firebase.database;

/**
 * Firebase's has a code and a message.
 */
public class DatabaseError {
}
