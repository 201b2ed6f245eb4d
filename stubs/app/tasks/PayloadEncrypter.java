// Stand-in for Tink's deterministic-AEAD encrypt interface.
package app.tasks;

import java.security.GeneralSecurityException;

public interface PayloadEncrypter {
    byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException;
}
