// Stand-in for Tink internals (compile-only).
package app.tasks;

import java.util.List;

public class KeysetProto {
    public int getPrimaryKeyId() {
        return 0;
    }

    public List<KeyEntryProto> getKeys() {
        return null;
    }
}
