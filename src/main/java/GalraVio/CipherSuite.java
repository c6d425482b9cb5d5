package GalraVio;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The record cipher of a TLS cipher suite id, through javax.crypto.Cipher: 0x1301/0x1302 are
 * AES-128/256-GCM (12-byte nonce, 16-byte tag), 0x2F/0x35 AES-128/256-CBC (16-byte IV, input
 * already a whole number of blocks).
 */
class CipherSuite {

    private final int keyLength;
    private final boolean aead;
    private byte[] key;
    private byte[] nonce;
    private byte[] aad;
    private byte[] tag;

    private CipherSuite(int keyLength, boolean aead) {
        this.keyLength = keyLength;
        this.aead = aead;
    }

    public static CipherSuite forId(int id) throws CryptoException {
        switch (id) {
            case 0x1301: return new CipherSuite(16, true);
            case 0x1302: return new CipherSuite(32, true);
            case 0x2F: return new CipherSuite(16, false);
            case 0x35: return new CipherSuite(32, false);
            default: throw new CryptoException("Unsupported cipher suite: 0x" + Integer.toHexString(id));
        }
    }

    /** Key length in bytes. */
    public int getKeyLength() {
        return keyLength;
    }

    public boolean isAead() {
        return aead;
    }

    /** Nonce (GCM) or IV (CBC) length in bytes. */
    public int getNonceLength() {
        return aead ? 12 : 16;
    }

    public int getTagLength() {
        return aead ? 16 : 0;
    }

    public int getBlockBits() {
        return 128;
    }

    /** Sets the key and the nonce (or IV) of the next encrypt or decrypt. */
    public void init(byte[] key, byte[] nonce) {
        this.key = key;
        this.nonce = nonce;
    }

    /** The nonce, associated data and, for a decrypt, the received tag of the next AEAD operation. */
    public void prepareAead(byte[] nonce, byte[] aad, byte[] tag) {
        this.nonce = nonce;
        this.aad = aad;
        this.tag = tag;
    }

    /** Ciphertext, followed by the tag for an AEAD suite. */
    public byte[] encrypt(byte[] data) throws CryptoException {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    /** Plaintext of data (without its tag; an AEAD suite checks the tag given to prepareAead). */
    public byte[] decrypt(byte[] data) throws CryptoException {
        if (aead) {
            byte[] withTag = Arrays.copyOf(data, data.length + tag.length);
            System.arraycopy(tag, 0, withTag, data.length, tag.length);
            data = withTag;
        }
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int direction, byte[] data) throws CryptoException {
        try {
            Cipher c;
            SecretKeySpec k = new SecretKeySpec(key, "AES");
            if (aead) {
                c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(direction, k, new GCMParameterSpec(128, nonce));
                if (aad != null) {
                    c.updateAAD(aad);
                }
            } else {
                c = Cipher.getInstance("AES/CBC/NoPadding");
                c.init(direction, k, new IvParameterSpec(nonce));
            }
            return c.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }
}
