// Stand-in for ad-SDK internals (compile-only).
package com.google.android.gms.internal.ads;

public class zzbpt extends Exception {
    public zzbpt(String message) {
        super(message);
    }
}
