package GalraVio;

import org.bouncycastle.crypto.StreamCipher;

/** A Codec over a BouncyCastle stream cipher: every call XORs the next key stream bytes. */
class StreamCodec implements Codec {

    private final StreamCipher cipher;

    StreamCodec(StreamCipher cipher) {
        this.cipher = cipher;
    }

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
    public int encodeInto(byte[] input, int inOffset, int inSize, byte[] output, int outOffset) {
        return cipher.processBytes(input, inOffset, inSize, output, outOffset);
    }

    @Override
    public byte[] encode(byte[] input, int inOffset, int inSize) {
        byte[] out = new byte[inSize];
        cipher.processBytes(input, inOffset, inSize, out, 0);
        return out;
    }
}
