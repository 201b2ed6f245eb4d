// Stand-in for Tink internals (compile-only).
package app.tasks;

import java.security.GeneralSecurityException;

public interface Wrapper {
    Class getInputClass();

    Object wrap(PrimitiveCollection primitives) throws GeneralSecurityException;
}
