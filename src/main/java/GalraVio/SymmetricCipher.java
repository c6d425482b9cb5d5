package GalraVio;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts or decrypts one input message with a key and IV through javax.crypto.Cipher, PKCS#7
 * padded. Algorithm 1 is AES; cipher modes use the .NET numbering (1 CBC, 2 ECB, 3 OFB, 4 CFB).
 */
class SymmetricCipher {

    private int algorithm = 1;
    private int cipherMode = 1;
    private byte[] key;
    private byte[] iv;
    private byte[] input = new byte[0];
    private byte[] output = new byte[0];

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public void setCipherMode(int cipherMode) {
        this.cipherMode = cipherMode;
    }

    public void setKey(byte[] key) {
        this.key = key.clone();
    }

    public void setIv(byte[] iv) {
        this.iv = iv.clone();
    }

    public void setInput(byte[] input) {
        this.input = input.clone();
    }

    public byte[] getOutput() {
        return output;
    }

    public void encrypt() throws CryptoException {
        output = run(Cipher.ENCRYPT_MODE);
    }

    public void decrypt() throws CryptoException {
        output = run(Cipher.DECRYPT_MODE);
    }

    private byte[] run(int direction) throws CryptoException {
        if (algorithm != 1) {
            throw new CryptoException("Unsupported algorithm: " + algorithm);
        }
        if (key == null) {
            throw new CryptoException("No key is set.");
        }
        String mode;
        switch (cipherMode) {
            case 1: mode = "CBC"; break;
            case 2: mode = "ECB"; break;
            case 3: mode = "OFB"; break;
            case 4: mode = "CFB"; break;
            default: throw new CryptoException("Unsupported cipher mode: " + cipherMode);
        }
        try {
            Cipher c = Cipher.getInstance("AES/" + mode + "/PKCS5Padding");
            SecretKeySpec k = new SecretKeySpec(key, "AES");
            if (cipherMode == 2) {
                c.init(direction, k);
            } else {
                c.init(direction, k, new IvParameterSpec(iv));
            }
            return c.doFinal(input);
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }
}
