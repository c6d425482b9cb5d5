package GalraVio;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Base of the in-house AEAD algorithm (OcbCodec, AES-OCB3): the key and nonce setters come from
 * AbstractCipher; the IV is the nonce (1 to 15 bytes). The transform takes the whole message:
 * encrypting returns ciphertext followed by the tag, decrypting takes the same and refuses a tag
 * that does not match.
 */
public abstract class AeadCipher extends AbstractCipher {
    /** Tag length in bits. */
    protected int tagBits = 128;

    /** Running state of one OCB message. */
    static class State {
        boolean encrypting;
        int tagLength;
        int[] encryptKeys;
        int[] decryptKeys;
        int rounds;
        byte[] lStar;
        byte[] lDollar = new byte[16];
        byte[] block = new byte[16];
        byte[] offset = new byte[16];
        byte[] offsetBits = new byte[16];
        byte[] stretch = new byte[24];
        ByteArrayBuilder lTable;
        byte[] checksum;
        byte[] aadSum;
        byte[] aadOffset;
        byte[] aadBlock;
        int aadLength;
        long aadBlocks;
        long blocks;
    }

    protected AeadCipher() {
        this.keySizes = new SizeRange[] { new SizeRange(128, 256, 64) };
        this.blockSizes = new SizeRange[] { new SizeRange(128, 128, 0) };
        this.keySize = 256;
        this.blockSize = 128;
    }

    @Override
    public void generateKey() throws CryptoException {
        this.key = new byte[this.keySize / 8];
        new SecureRandom().nextBytes(this.key);
    }

    @Override
    public void generateIv() throws CryptoException {
        this.iv = new byte[12];
        new SecureRandom().nextBytes(this.iv);
    }

    @Override
    public Codec newEncryptor(byte[] encryptorKey, byte[] encryptorIv) throws CryptoException {
        return new Transform(true, encryptorKey, encryptorIv, this.tagBits);
    }

    @Override
    public Codec newDecryptor(byte[] decryptorKey, byte[] decryptorIv) throws CryptoException {
        return new Transform(false, decryptorKey, decryptorIv, this.tagBits);
    }

    /** Gathers the message; encode runs OcbCodec over all of it. */
    static class Transform implements Codec {
        private final boolean encrypting;
        private final byte[] key;
        private final byte[] nonce;
        private final int tagBits;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        Transform(boolean encrypting, byte[] key, byte[] nonce, int tagBits) throws CryptoException {
            if (nonce.length < 1 || nonce.length > 15) {
                throw new CryptoException("The nonce must be 1 to 15 bytes.");
            }
            this.encrypting = encrypting;
            this.key = key;
            this.nonce = nonce;
            this.tagBits = tagBits;
        }

        public boolean isEnabled() {
            return true;
        }

        public int getBlockSize() {
            return 16;
        }

        public int getOverhead() {
            return tagBits / 8;
        }

        public int encodeInto(byte[] input, int inOffset, int inSize, byte[] output, int outOffset) {
            pending.write(input, inOffset, inSize);
            return 0;
        }

        public byte[] encode(byte[] input, int inOffset, int inSize) throws Exception {
            pending.write(input, inOffset, inSize);
            byte[] all = pending.toByteArray();
            pending.reset();
            int tagLength = tagBits / 8;
            State state = new State();
            OcbCodec.init(state, encrypting, key, nonce, null, tagBits);
            byte[] tag = new byte[tagLength];
            if (encrypting) {
                OcbCodec.doFinal(state, all, tag);
                byte[] out = new byte[all.length + tagLength];
                System.arraycopy(all, 0, out, 0, all.length);
                System.arraycopy(tag, 0, out, all.length, tagLength);
                return out;
            }
            if (all.length < tagLength) {
                throw new CryptoException("The data is shorter than the tag.");
            }
            byte[] data = new byte[all.length - tagLength];
            System.arraycopy(all, 0, data, 0, data.length);
            byte[] given = new byte[tagLength];
            System.arraycopy(all, data.length, given, 0, tagLength);
            OcbCodec.doFinal(state, data, tag);
            if (!MessageDigest.isEqual(tag, given)) {
                throw new CryptoException("The authentication tag does not match.");
            }
            return data;
        }
    }
}
