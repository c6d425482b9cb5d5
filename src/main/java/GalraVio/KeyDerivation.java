package GalraVio;

import java.nio.charset.StandardCharsets;

/** A key from a passphrase: PBKDF2 (Pbkdf2Generator) with the named HMAC hash. */
final class KeyDerivation {

    private KeyDerivation() {
    }

    /**
     * @param iterations iteration count
     * @param hash       hash of the HMAC, e.g. "sha256"
     * @param salt       salt text (UTF-8)
     * @param password   password bytes
     * @param length     key length in bytes
     */
    public static byte[] derive(int iterations, String hash, String salt, byte[] password, int length)
            throws CryptoException {
        Pbkdf2Generator g = new Pbkdf2Generator();
        g.setPrfName("HMAC" + hash.replace("-", ""));
        g.setSalt(salt == null ? null : salt.getBytes(StandardCharsets.UTF_8));
        g.setPassword(password);
        g.setIterationCount(iterations);
        g.setKeyLength(length * 8);
        return g.deriveKey();
    }
}
