// Stand-in for Tink internals: plain working version of the members the code calls.
package app.tasks;

import java.util.Arrays;

public class PrefixKey {
    public final byte[] prefix;

    public PrefixKey(byte[] prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrefixKey && Arrays.equals(prefix, ((PrefixKey) o).prefix);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(prefix);
    }
}
