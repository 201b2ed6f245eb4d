// Stand-in for Tink's per-thread AES/CTR cipher cache.
package app.tasks;

import javax.crypto.Cipher;

public class AesCtrThreadLocal extends ThreadLocal<Cipher> {
    @Override
    protected Cipher initialValue() {
        try {
            // Uses the JCE default lookup through Cipher.getInstance, whereas Tink goes through
            // its EngineFactory, which may choose the provider differently.
            return Cipher.getInstance("AES/CTR/NoPadding");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
