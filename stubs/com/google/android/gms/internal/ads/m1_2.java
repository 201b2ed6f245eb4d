// Stand-in for Tink internals (compile-only).
package com.google.android.gms.internal.ads;

public enum m1_2 {
    UNKNOWN_KEYMATERIAL, SYMMETRIC, ASYMMETRIC_PRIVATE, ASYMMETRIC_PUBLIC, REMOTE
}
