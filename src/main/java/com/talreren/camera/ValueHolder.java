/*
 * Holds one StoredValue reference, fixed at construction.
 */
package com.talreren.camera;

public final class ValueHolder {
    public final StoredValue value;

    public ValueHolder(StoredValue value) {
        this.value = value;
    }
}
