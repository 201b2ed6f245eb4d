// Stand-in for Tink internals (compile-only).
package com.google.android.gms.internal.ads;

public enum o1_2 {
    UNKNOWN_PREFIX, TINK, LEGACY, RAW, CRUNCHY
}
