/*
 * Encrypts payloads with AES in counter mode and authenticates them with tweaked AES-CMAC. The
 * constructor checks the IV size, builds the key spec and derives the two CMAC subkeys once.
 * encrypt then draws a random IV and runs computeCmac over the IV with tweak 0 and over the
 * associated data with tweak 1. It uses the IV's MAC as the counter IV, MACs the ciphertext with
 * tweak 2 and XORs the three MACs into the tag. Both ciphers come from per-thread instances that
 * are re-initialized with this key on each use.
 */
package app.tasks;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesSivCipher implements PayloadEncrypter {
    // CMAC subkeys derived from the AES key.
    public final byte[] subkeyK1;
    /**
     * K2 is K1 doubled once more in GF(2^128); computeCmac masks a complete final block with K1
     * and a padded one with K2.
     */
    public final byte[] subkeyK2;
    public final SecretKeySpec keySpec;
    /**
     * Length of the random IV written at the front of every ciphertext; only 12 or 16 is accepted.
     */
    public final int ivSize;
    /**
     * Cipher objects hold state and are not thread-safe, so each thread gets its own; every user
     * must init it with its key before calling doFinal.
     */
    public static final ThreadLocal<Cipher> ECB_CIPHER =
            new AesEcbThreadLocal();
    public static final ThreadLocal<Cipher> CTR_CIPHER =
            new AesCtrThreadLocal();

    public AesSivCipher(byte[] key, int ivSize) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        if (ivSize != 12 && ivSize != 16) {
            throw new IllegalArgumentException("IV size should be either 12 or 16 bytes");
        }
        this.ivSize = ivSize;
        KeySizes.validateAesKeySize(key.length);
        keySpec = new SecretKeySpec(key, "AES");

        Cipher cmacCipher = ECB_CIPHER.get();
        cmacCipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // Standard CMAC subkey derivation: encrypt a block of zeros, double the result for K1,
        // then double K1 for K2.
        subkeyK1 = doubleBlock(cmacCipher.doFinal(new byte[16]));
        subkeyK2 = doubleBlock(subkeyK1);
    }

    /**
     * Returns a new array as long as block1; block2 must be at least that long, or an index
     * exception follows.
     */
    public static byte[] xorBlocks(byte[] block1, byte[] block2) {
        byte[] block3 = new byte[block1.length];
        for (int j = 0; j < block3.length; ++j) {
            block3[j] = (byte) (block1[j] ^ block2[j]);
        }
        return block3;
    }

    /**
     * Multiplies a 16-byte block by x in GF(2^128): each byte shifts left and takes in the top bit
     * of the next byte, and if the first byte's top bit was set, 0x87 is folded into the last
     * byte. Example: a block starting 0x80 and otherwise zero becomes all zero except a last byte
     * of 0x87.
     */
    public static byte[] doubleBlock(byte[] block) {
        byte[] result = new byte[16];
        for (int i = 0; i < 15; ++i) {
            result[i] = (byte) ((block[i] << 1) ^ ((block[i + 1] & 0xFF) >>> 7));
        }
        // The signed shift spreads the top bit across all bits, so the mask yields either 0x87 or
        // 0.
        result[15] = (byte) ((block[15] << 1) ^ ((block[0] >> 7) & 0x87));
        return result;
    }

    @Override
    public final byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        // Guards the int sum below, since the IV, the plaintext and the 16-byte tag must fit in
        // one array.
        if (plaintext.length > Integer.MAX_VALUE - ivSize - 16) {
            throw new GeneralSecurityException("plaintext too long");
        }
        // Layout is the IV, then ciphertext as long as the plaintext, then the tag. Example: a
        // 12-byte IV and a 5-byte plaintext give 33 bytes, with the tag at offset 17.
        byte[] ciphertext = new byte[ivSize + plaintext.length + 16];

        byte[] iv = SecureBytes.randomBytes(ivSize);
        System.arraycopy(iv, 0, ciphertext, 0, ivSize);

        Cipher cmacCipher = ECB_CIPHER.get();
        cmacCipher.init(Cipher.ENCRYPT_MODE, keySpec);

        byte[] s2vResult = computeCmac(cmacCipher, /* keyHalf= */ 0, iv, 0, iv.length);
        byte[] s2vResult2 = computeCmac(cmacCipher, /* keyHalf= */ 1, associatedData, 0, associatedData.length);

        Cipher ctrCipher = CTR_CIPHER.get();
        // The IV's MAC, not the raw IV, serves as the 16-byte counter start.
        ctrCipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(s2vResult));
        ctrCipher.doFinal(plaintext, 0, plaintext.length, ciphertext, ivSize);

        // Must run after the counter pass, because it reads the ciphertext just written into the
        // output array.
        byte[] s2vResult3 = computeCmac(cmacCipher, /* keyHalf= */ 2, ciphertext, ivSize, plaintext.length);

        // The tag follows the ciphertext.
        int tagOffset = plaintext.length + ivSize;
        for (int i = 0; i < 16; ++i) {
            ciphertext[tagOffset + i] = (byte) (s2vResult2[i] ^ s2vResult[i] ^ s2vResult3[i]);
        }
        return ciphertext;
    }

    /**
     * Computes the CMAC of input[pos, pos+len) prefixed by a tweak block of zeros whose last byte
     * is keyHalf, so the three calls in encrypt give independent MACs. The cipher must already be
     * in encrypt mode with this key; each doFinal leaves it ready for the next block.
     */
    public final byte[] computeCmac(Cipher cipher, int keyHalf, byte[] input, int pos, int len)
            throws BadPaddingException, IllegalBlockSizeException {
        byte[] result = new byte[16];
        result[15] = (byte) keyHalf;
        // With no input the tweak block is itself the complete final block, so it is masked with
        // K1 and encrypted once.
        if (len == 0) {
            return cipher.doFinal(xorBlocks(result, subkeyK1));
        }
        // Otherwise the tweak is an inner block and is encrypted without a mask.
        result = cipher.doFinal(result);

        int offset = 0;
        // Compute CMAC on all but the last block.
        while (len - offset > 16) {
            for (int i = 0; i < 16; ++i) {
                result[i] ^= input[pos + offset + i];
            }
            result = cipher.doFinal(result);
            offset += 16;
        }

        byte[] lastBlock = Arrays.copyOfRange(input, offset + pos, pos + len);

        // A full final block is masked with K1. A short one gets a 0x80 byte after its data and
        // zeros after that, then is masked with K2, built in a copy so the subkey field stays
        // unchanged for later calls.
        if (lastBlock.length == 16) {
            lastBlock = xorBlocks(lastBlock, subkeyK1);
        } else {
            byte[] subkey2 = Arrays.copyOf(subkeyK2, 16); // A copy of subkeyK2 is needed here.
            for (int j = 0; j < lastBlock.length; ++j) {
                subkey2[j] ^= lastBlock[j];
            }
            subkey2[lastBlock.length] ^= 0x80;
            lastBlock = subkey2;
        }

        result = cipher.doFinal(xorBlocks(result, lastBlock));
        return result;
    }

}
