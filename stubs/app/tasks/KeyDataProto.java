// Stand-in for Tink internals (compile-only).
package app.tasks;

import com.google.android.gms.internal.ads.m1_2;

public class KeyDataProto {
    public static KeyDataProto getDefaultInstance() {
        // Null, unlike protobuf's shared default instance.
        return null;
    }

    public m1_2 getMaterialType() {
        return null;
    }

    public String getTypeUrl() {
        return null;
    }

    public ByteBlock getValue() {
        return null;
    }
}
