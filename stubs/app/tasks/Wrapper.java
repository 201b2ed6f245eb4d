// Stand-in for ad-SDK / Tink / Play services internals (compile-only).
package app.tasks;

import java.security.GeneralSecurityException;

public interface Wrapper {
    Class getInputClass();

    Object wrap(PrimitiveCollection primitives) throws GeneralSecurityException;
}
