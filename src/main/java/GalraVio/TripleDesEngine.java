package GalraVio;

import java.security.SecureRandom;

/**
 * Triple DES (EDE) with a 128-bit (K1 K2 K1) or 192-bit key. The encryptor is AesKeyCipher; ECB
 * and CBC decryption, which runs the inverse function, is the Inverse transform here.
 */
public class TripleDesEngine extends AbstractCipher {
    public TripleDesEngine() {
        this.keySizes = new SizeRange[] { new SizeRange(128, 192, 64) };
        this.blockSizes = new SizeRange[] { new SizeRange(64, 64, 0) };
        this.keySize = 192;
        this.blockSize = 64;
        this.feedbackSize = 64;
        this.mode = BlockCipherBase.CBC;
        this.padding = BlockCipherBase.PAD_PKCS7;
    }

    /** E(K3, D(K2, E(K1, block))) in place, from three encryption schedules. */
    static void process(byte[] block, int[] k1, int[] k2, int[] k3) {
        DesEngine.encrypt(block, k1);
        DesEngine.decrypt(block, k2);
        DesEngine.encrypt(block, k3);
    }

    /** D(K1, E(K2, D(K3, block))) in place: the inverse of process. */
    static void processInverse(byte[] block, int[] k1, int[] k2, int[] k3) {
        DesEngine.decrypt(block, k3);
        DesEngine.encrypt(block, k2);
        DesEngine.decrypt(block, k1);
    }

    @Override
    public void generateKey() throws CryptoException {
        this.key = new byte[this.keySize / 8];
        new SecureRandom().nextBytes(this.key);
    }

    @Override
    public void generateIv() throws CryptoException {
        this.iv = new byte[8];
        new SecureRandom().nextBytes(this.iv);
    }

    @Override
    public Codec newEncryptor(byte[] encryptorKey, byte[] encryptorIv) throws CryptoException {
        AesKeyCipher t = new AesKeyCipher(encryptorKey, encryptorIv, this.mode, this.padding, this.feedbackSize / 8);
        t.encrypting = true;
        return t;
    }

    @Override
    public Codec newDecryptor(byte[] decryptorKey, byte[] decryptorIv) throws CryptoException {
        if (this.mode == BlockCipherBase.OFB || this.mode == BlockCipherBase.CFB) {
            AesKeyCipher t = new AesKeyCipher(decryptorKey, decryptorIv, this.mode, this.padding, this.feedbackSize / 8);
            t.encrypting = false;
            return t;
        }
        return new Inverse(decryptorKey, decryptorIv, this.mode, this.padding);
    }

    private static final class Inverse extends BlockCipherBase {
        private final int[] k1 = new int[32];
        private final int[] k2 = new int[32];
        private final int[] k3;

        Inverse(byte[] key, byte[] iv, int mode, int padding) {
            super(iv, 8, 8, mode, padding, 8);
            DesEngine.loadKeyBlock(key, 0, k1);
            DesEngine.loadKeyBlock(key, 8, k2);
            if (key.length == 24) {
                k3 = new int[32];
                DesEngine.loadKeyBlock(key, 16, k3);
            } else {
                k3 = k1;
            }
            this.encrypting = false;
            this.keyReady = true;
            this.ivReady = true;
        }

        @Override
        protected void processBlock() {
            processInverse(block, k1, k2, k3);
        }
    }
}
