/*
 * Checks that AesSivCipher output is the nonce followed by the ciphertext and tag. It pins the
 * nonce that SecureBytes draws to a known value and compares the result with fixed vectors.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.math.BigInteger;
import java.security.SecureRandom;

public class AesSivCipherTest {

    static byte[] hex(String s) {
        // Prefixing 10 keeps leading zero bytes that BigInteger would otherwise drop, and removing
        // the first byte strips the prefix again. For example, "00FF" becomes bytes 10 00 FF, then
        // 00 FF; an empty string gives an empty array.
        byte[] b = new BigInteger("10" + s, 16).toByteArray();
        return java.util.Arrays.copyOfRange(b, 1, b.length);
    }

    static String encrypt(String key, String nonce, String header, String msg) throws Exception {
        // The stub copies bytes.length bytes of the given nonce into every request, so each draw
        // returns the same fixed bytes.
        SecureBytes.random = new SecureRandom() {
            @Override
            public void nextBytes(byte[] bytes) {
                System.arraycopy(hex(nonce), 0, bytes, 0, bytes.length);
            }
        };
        byte[] out = new AesSivCipher(hex(key), 16).encrypt(hex(msg), hex(header));
        // The format width pads with leading zeros to two hex digits per byte, so output that
        // starts with zero bytes keeps its full length.
        return String.format("%0" + out.length * 2 + "X", new BigInteger(1, out));
    }

    @After
    public void restoreRandom() {
        SecureBytes.random = new SecureRandom();
    }

    @Test
    public void eaxPaperVectorsGiveNonceCiphertextAndTag() throws Exception {
        assertEquals("62EC67F9C3A4A407FCB2A8C49031A8B3" + "E037830E8389F27B025A2D6527E79D01",
                encrypt("233952DEE4D5ED5F9B9C6D6FF80FF478", "62EC67F9C3A4A407FCB2A8C49031A8B3", "6BFB914FD07EAE6B", ""));
        // A 2-byte message gives 16 + 2 + 16 = 34 bytes, which is 68 hex digits, while the empty
        // message above gives 32 bytes.
        assertEquals("BECAF043B0A23D843194BA972C66DEBD" + "19DD5C4C9331049D0BDAB0277408F67967E5",
                encrypt("91945D3F4DCBEE0BF45EF52255F095A4", "BECAF043B0A23D843194BA972C66DEBD", "FA3BFD4806EB53FA", "F7FB"));
        assertEquals("22E7ADD93CFC6393C57EC0B3C17D6B44" + "CB8920F87A6C75CFF39627B56E3ED197C552D295A7CFC46AFC253B4652B1AF3795B124AB6E",
                encrypt("8395FCF1E95BEBD697BD010BC766AAC3", "22E7ADD93CFC6393C57EC0B3C17D6B44", "126735FCC320D25A",
                        "CA40D7446E545FFAED3BD12A740A659FFBBB3CEAB7"));
    }
}
