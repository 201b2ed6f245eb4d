// Stand-in for ad-SDK internals (compile-only).
package com.google.android.gms.internal.ads;

public class zzdey extends Exception {
    public zzdey(Throwable cause) {
        super(cause);
    }
}
