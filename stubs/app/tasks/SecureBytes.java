// Stand-in for Tink's random-bytes helper.
package app.tasks;

import java.security.SecureRandom;

public class SecureBytes {
    public static SecureRandom random = new SecureRandom();

    public static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return bytes;
    }
}
