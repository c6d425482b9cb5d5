package GalraVio;

import javax.crypto.Cipher;

/**
 * A Codec over an initialised javax.crypto.Cipher: encodeInto is Cipher.update, encode is
 * Cipher.doFinal (an AEAD encryptor appends its tag, a decryptor checks it).
 */
class JcaCodec implements Codec {

    private final Cipher cipher;
    private final int overhead;

    JcaCodec(Cipher cipher, int overhead) {
        this.cipher = cipher;
        this.overhead = overhead;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getBlockSize() {
        return Math.max(cipher.getBlockSize(), 1);
    }

    @Override
    public int getOverhead() {
        return overhead;
    }

    @Override
    public int encodeInto(byte[] input, int inOffset, int inSize, byte[] output, int outOffset) throws Exception {
        return cipher.update(input, inOffset, inSize, output, outOffset);
    }

    @Override
    public byte[] encode(byte[] input, int inOffset, int inSize) throws Exception {
        return cipher.doFinal(input, inOffset, inSize);
    }
}
