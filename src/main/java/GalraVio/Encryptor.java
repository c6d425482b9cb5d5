package GalraVio;

/**
 * abstract class that defines encyrption behavior choose the specific encrytion
 * method by passing a magic key defined in the create method
 */
public abstract class Encryptor {
    /**
     * Eight ASCII bytes spelling "_prefix_".
     */
    public static final byte[] keyPrefix = new byte[]{'_', 'p', 'r', 'e', 'f', 'i', 'x', '_'};

    /**
     * encrypt plain text
     * 
     * @param plainText the plain text to be encrypted
     * @return the encrypted cipher text
     */
    public abstract String encrypt(String plainText) throws Exception;

    /**
     * decrypt cipher text
     * 
     * @param cipherText cipher text to decrypt
     * @return the plain text derived from the cipher
     */
    public abstract String decrypt(String cipherText) throws Exception;

    /**
     * get the alorithm against which this encryptor is running
     * 
     * @return string representing the algorithm
     */
    public abstract String getAlgorithm();

    /**
     * creates an encryptor of the proper type based on the magic string passed
     * in
     * 
     * @param magicKey the magickey
     * @param encryptionKey the key used to encrypt
     */
    public static Encryptor create(String magicKey, String encryptionKey)
        throws Exception {
        // An unknown magic key returns null rather than throwing, so callers must check the
        // result; a null magicKey throws NullPointerException.
        if (magicKey.equals("AES256"))
            return Aes256Cipher.create(encryptionKey);
        else if (magicKey.equals("AES256PK"))
            return Aes256PkCipher.fromString(encryptionKey);
        else if (magicKey.equals("AES256PKNEW"))
            return Aes256PkCipher.fromEncoded(encryptionKey);
        else if (magicKey.equals("PASSWORD"))
            return PasswordCipher.create(encryptionKey);
        return null;
    }

    /**
     * pads the key bytes with zeros, or truncates them, to the given length
     * 
     * @return the padded key
     */
    public static byte[] padKey(String key, int length) throws Exception {
        // Short keys are padded with zero bytes and long ones cut off: a 5-byte key with length 32
        // gives 5 key bytes followed by 27 zeros.
        byte[] kb = LookupUtils.toBytes(key);
        byte[] pk = new byte[length];
        System.arraycopy(kb, 0, pk, 0, (kb.length > length ? length
            : kb.length));
        return pk;
    }
    /**
     * The key and IV bytes of the AES256 format: the key text padded with zeros, or cut, to length
     * bytes (the same bytes as padKey).
     */
    public static byte[] deriveBytes(String key, int length) throws Exception {
        return padKey(key, length);
    }

    /**
     * Implementations clear their key material.
     */
    public abstract void wipe();
}
