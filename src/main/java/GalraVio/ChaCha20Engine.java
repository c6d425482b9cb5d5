package GalraVio;

import java.security.SecureRandom;

/**
 * ChaCha20 as a cipher engine over the ChaCha20 stream class: variant 0 takes an 8- or 12-byte
 * nonce, any other variant is XChaCha20 with a 24-byte nonce; the block counter starts at the
 * initial counter.
 */
public class ChaCha20Engine extends AbstractCipher {

    private long initialCounter;
    private int variant;

    public ChaCha20Engine() {
        keySizes = new SizeRange[] {new SizeRange(256, 256, 0)};
        blockSizes = new SizeRange[] {new SizeRange(8, 8, 0)};
        keySize = 256;
        blockSize = 8;
    }

    public void setInitialCounter(long counter) {
        initialCounter = counter;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    @Override
    public void generateKey() {
        key = new byte[32];
        new SecureRandom().nextBytes(key);
    }

    @Override
    public void generateIv() {
        iv = new byte[variant == 0 ? 12 : 24];
        new SecureRandom().nextBytes(iv);
    }

    @Override
    public Codec newEncryptor(byte[] k, byte[] n) {
        final ChaCha20 stream = new ChaCha20();
        stream.setKey(k, n, initialCounter, variant);
        return new Codec() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public int getBlockSize() {
                return 1;
            }

            @Override
            public int getOverhead() {
                return 0;
            }

            @Override
            public int encodeInto(byte[] input, int inOffset, int inSize, byte[] output, int outOffset) throws Exception {
                byte[] out = encode(input, inOffset, inSize);
                System.arraycopy(out, 0, output, outOffset, out.length);
                return out.length;
            }

            @Override
            public byte[] encode(byte[] input, int inOffset, int inSize) throws Exception {
                byte[] data = new byte[inSize];
                System.arraycopy(input, inOffset, data, 0, inSize);
                stream.encrypt(data);
                return data;
            }
        };
    }

    @Override
    public Codec newDecryptor(byte[] k, byte[] n) {
        return newEncryptor(k, n);
    }
}
