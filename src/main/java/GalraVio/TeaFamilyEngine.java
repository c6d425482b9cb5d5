package GalraVio;

import java.security.SecureRandom;

/**
 * Base of the TEA, XTEA and XXTEA engines: 64-bit blocks as two big-endian words, 128-bit keys,
 * a number of cycles (32 by default); the chaining comes from BlockCipherBase.
 */
abstract class TeaFamilyEngine extends AbstractCipher {

    static final int DELTA = 0x9E3779B9;

    protected int rounds = 32;

    TeaFamilyEngine() {
        keySizes = new SizeRange[] {new SizeRange(128, 128, 0)};
        blockSizes = new SizeRange[] {new SizeRange(64, 64, 0)};
        keySize = 128;
        blockSize = 64;
        mode = 1;
        padding = 2;
    }

    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    /** Transforms v (two words) in place with key words k. */
    protected abstract void transform(int[] v, int[] k, boolean encrypt) throws CryptoException;

    @Override
    public void generateKey() {
        key = new byte[16];
        new SecureRandom().nextBytes(key);
    }

    @Override
    public void generateIv() {
        iv = new byte[8];
        new SecureRandom().nextBytes(iv);
    }

    @Override
    public Codec newEncryptor(byte[] k, byte[] v) {
        return codec(k, v, true);
    }

    @Override
    public Codec newDecryptor(byte[] k, byte[] v) {
        return codec(k, v, false);
    }

    private Codec codec(byte[] k, byte[] v, boolean encrypt) {
        final int[] words = {word(k, 0), word(k, 4), word(k, 8), word(k, 12)};
        // In OFB and CFB the block function encrypts in both directions.
        final boolean forward = encrypt || mode == 3 || mode == 4;
        BlockCipherBase c = new BlockCipherBase(v, 8, 8, mode, padding, feedbackSize / 8) {
            @Override
            protected void processBlock() throws Exception {
                int[] b = {word(block, 0), word(block, 4)};
                transform(b, words, forward);
                put(b[0], block, 0);
                put(b[1], block, 4);
            }
        };
        c.encrypting = encrypt;
        c.keyReady = true;
        c.ivReady = true;
        return c;
    }

    static int word(byte[] b, int off) {
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
    }

    static void put(int w, byte[] b, int off) {
        b[off] = (byte) (w >>> 24);
        b[off + 1] = (byte) (w >>> 16);
        b[off + 2] = (byte) (w >>> 8);
        b[off + 3] = (byte) w;
    }
}
