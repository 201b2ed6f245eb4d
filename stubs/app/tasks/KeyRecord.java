// Stand-in for Tink internals (compile-only).
package app.tasks;

import com.google.android.gms.internal.ads.m1_2;

public class KeyRecord {
    public static KeyRecordBuilder newBuilder() {
        return null;
    }

    public static void setTypeUrl(KeyRecord record, String typeUrl) {
    }

    public static void setValue(KeyRecord record, ByteBlock value) {
    }

    public static void setKeyMaterialType(KeyRecord record, m1_2 type) {
    }
}
