package GalraVio;

/**
 * The code's own string hiding (a key built from bytes and a hidden string). Hidden strings are
 * not decoded here: every call fails.
 */
final class StringCipher {

    private StringCipher() {
    }

    public static byte[] decrypt(String key, String hidden) throws CryptoException {
        throw new CryptoException("Hidden strings are not decoded.");
    }
}
