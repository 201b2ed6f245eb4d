// Stand-in for Tink internals (compile-only).
package app.tasks;

public class PrefixFormat {
    public static final byte[] RAW_PREFIX = new byte[0];
}
