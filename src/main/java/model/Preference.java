/*
 * Immutable key paired with an optional Long value, compared by both fields. equals, hashCode and
 * toString all derive from key and value alone, so two instances with the same pair act as one in
 * hashed collections.
 */
package model;

import kotlin.jvm.internal.Intrinsics;

public final class Preference {
    public final String key;
    public final Long value;

    public Preference(Long value, String key) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Preference)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.key, ((Preference) o).key)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.value, ((Preference) o).value)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Key hash times 31 plus the value's hash, with a null value adding 0; two instances that
        // are equal under equals therefore get equal hashes.
        int hashCode = this.key.hashCode() * 31;
        Long value = this.value;
        if (value == null) {
            return hashCode;
        }
        return hashCode + value.hashCode();
    }

    @Override
    public final String toString() {
        return "Preference(key=" + this.key + ", value=" + this.value + ')';
    }
}
