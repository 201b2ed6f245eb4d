// Stand-in for ad-SDK internals (compile-only).
package com.google.android.gms.internal.ads;

public class zzccq extends Exception {
    public zzccq(Throwable cause) {
        super(cause);
    }
}
