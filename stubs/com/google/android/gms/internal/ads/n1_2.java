// Stand-in for Tink internals (compile-only).
package com.google.android.gms.internal.ads;

public enum n1_2 {
    UNKNOWN_STATUS, ENABLED, DISABLED, DESTROYED
}
