package GalraVio;

import java.security.SecureRandom;

/**
 * DES (64-bit key with parity bits, 64-bit block). The key schedule and the DES function hand on
 * to BouncyCastle's DESEngine; the static methods are the pieces TripleDesEngine and AesKeyCipher
 * use.
 */
public class DesEngine extends AbstractCipher {
    /** Opens BouncyCastle's protected schedule and DES function. */
    private static final class Bc extends org.bouncycastle.crypto.engines.DESEngine {
        int[] schedule(byte[] key8) {
            return generateWorkingKey(true, key8);
        }

        void run(int[] schedule, byte[] block) {
            desFunc(schedule, block, 0, block, 0);
        }
    }

    private static final Bc BC = new Bc();

    public DesEngine() {
        this.keySizes = new SizeRange[] { new SizeRange(64, 64, 0) };
        this.blockSizes = new SizeRange[] { new SizeRange(64, 64, 0) };
        this.keySize = 64;
        this.blockSize = 64;
        this.feedbackSize = 64;
        this.mode = BlockCipherBase.CBC;
        this.padding = BlockCipherBase.PAD_PKCS7;
    }

    /** Loads the encryption key schedule (16 pairs of round-key words) of the 8 key bytes at offset. */
    static void loadKeyBlock(byte[] key, int offset, int[] schedule) {
        byte[] k = new byte[8];
        System.arraycopy(key, offset, k, 0, 8);
        System.arraycopy(BC.schedule(k), 0, schedule, 0, 32);
    }

    /** DES encryption of the 8-byte block in place with an encryption schedule. */
    static void encrypt(byte[] block, int[] schedule) {
        BC.run(schedule, block);
    }

    /** DES decryption in place: the same function with the round-key pairs in reverse order. */
    static void decrypt(byte[] block, int[] schedule) {
        int[] reversed = new int[32];
        for (int i = 0; i < 16; i++) {
            reversed[2 * i] = schedule[30 - 2 * i];
            reversed[2 * i + 1] = schedule[31 - 2 * i];
        }
        BC.run(reversed, block);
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
        return new Transform(encryptorKey, encryptorIv, this.mode, this.padding, this.feedbackSize / 8, true);
    }

    @Override
    public Codec newDecryptor(byte[] decryptorKey, byte[] decryptorIv) throws CryptoException {
        return new Transform(decryptorKey, decryptorIv, this.mode, this.padding, this.feedbackSize / 8, false);
    }

    private static final class Transform extends BlockCipherBase {
        private final int[] schedule = new int[32];
        private final boolean forward;

        Transform(byte[] key, byte[] iv, int mode, int padding, int feedback, boolean encrypting) {
            super(iv, 8, 8, mode, padding, feedback);
            loadKeyBlock(key, 0, schedule);
            this.encrypting = encrypting;
            // OFB and CFB run the block function forwards in both directions.
            this.forward = encrypting || mode == OFB || mode == CFB;
            this.keyReady = true;
            this.ivReady = true;
        }

        @Override
        protected void processBlock() {
            if (forward) {
                encrypt(block, schedule);
            } else {
                decrypt(block, schedule);
            }
        }
    }
}
