package GalraVio;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stateless AES-GCM over one value: a random 12-byte nonce, then the ciphertext with its 16-byte
 * tag. Decrypting with another key fails on the tag.
 */
class AesCipher {

    private static final SecureRandom RANDOM = new SecureRandom();

    public byte[] encrypt(byte[] key, byte[] data) throws CryptoException {
        byte[] nonce = new byte[12];
        RANDOM.nextBytes(nonce);
        byte[] sealed = run(Cipher.ENCRYPT_MODE, key, nonce, data, 0, data.length);
        byte[] out = Arrays.copyOf(nonce, 12 + sealed.length);
        System.arraycopy(sealed, 0, out, 12, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] key, byte[] data) throws CryptoException {
        if (data.length < 28) {
            throw new CryptoException("The encrypted value is too short.");
        }
        return run(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 12), data, 12, data.length - 12);
    }

    private static byte[] run(int direction, byte[] key, byte[] nonce, byte[] data, int offset, int length)
            throws CryptoException {
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(direction, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            return c.doFinal(data, offset, length);
        } catch (Exception e) {
            throw new CryptoException("Could not " + (direction == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt")
                    + " the value: " + e.getMessage());
        }
    }
}
