// Stand-in for ad-SDK / Tink / Play services internals (compile-only).
package app.tasks;

public class PrefixFormat {
    public static final byte[] RAW_PREFIX = new byte[0];
}
