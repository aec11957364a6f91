/*
 * Replacement for Firebase's MutableData (see FirebaseDatabase): the value a transaction reads
 * and changes.
 */
package com.google.firebase.database;

public class MutableData {

    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Only casts, so Integer.class on a stored Long throws, while Firebase converts it.
        return valueType.cast(value);
    }

    public void setValue(Object value) {
        this.value = FirebaseDatabase.normalize(value);
    }
}
