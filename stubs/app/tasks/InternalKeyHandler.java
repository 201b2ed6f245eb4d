// Stand-in for Tink internals (compile-only).
package app.tasks;

import com.google.android.gms.internal.ads.m1_2;
import java.security.GeneralSecurityException;
import java.util.Set;

public interface InternalKeyHandler {
    Set<Class<?>> supportedPrimitives();

    KeyFactory keyFactory();

    String typeUrl();

    m1_2 keyMaterialType();

    void validateKey(KeyMessage key) throws GeneralSecurityException;

    Object getPrimitive(KeyMessage key, Class type) throws GeneralSecurityException;
}
