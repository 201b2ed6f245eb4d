// Stand-in for Tink internals (compile-only).
package app.tasks;

import com.google.android.gms.internal.ads.n1_2;
import com.google.android.gms.internal.ads.o1_2;

public class KeyEntryProto {
    public n1_2 getStatus() {
        return null;
    }

    public boolean hasKeyData() {
        return false;
    }

    public int getKeyId() {
        return 0;
    }

    public o1_2 getPrefixType() {
        return null;
    }

    /**
     * Null, unlike protobuf's default-when-unset getter.
     */
    public KeyDataProto getKeyData() {
        return null;
    }
}
