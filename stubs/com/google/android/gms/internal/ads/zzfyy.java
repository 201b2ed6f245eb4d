// Stand-in for protobuf-lite internals (compile-only).
package com.google.android.gms.internal.ads;

import java.io.IOException;

public class zzfyy extends IOException {
    public zzfyy(String message) {
        super(message);
    }
}
