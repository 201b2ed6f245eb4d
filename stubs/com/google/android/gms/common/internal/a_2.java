// Stand-in for Play services' Preconditions.
package com.google.android.gms.common.internal;

public final class a_2 {
    /** checkNotNull */
    public static <T> T h(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
