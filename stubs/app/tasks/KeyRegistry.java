// Stand-in for Tink internals (compile-only).
package app.tasks;

import java.security.GeneralSecurityException;
import java.util.concurrent.ConcurrentHashMap;

public class KeyRegistry {
    public static final ConcurrentHashMap<Class, Wrapper> wrappers = new ConcurrentHashMap<>();

    /**
     * Stores nothing; Tink records the wrapper.
     */
    public static void registerWrapper(Wrapper wrapper) {
    }

    public static Object createPrimitive(String typeUrl, ByteBlock value, Class type) throws GeneralSecurityException {
        return null;
    }
}
