// Stand-in for Tink's AES key-size validation.
package app.tasks;

import java.security.InvalidKeyException;

public class KeySizes {
    public static void validateAesKeySize(int size) throws InvalidKeyException {
        if (size != 16 && size != 32)
            throw new InvalidKeyException("invalid AES key size: " + size);
    }
}
