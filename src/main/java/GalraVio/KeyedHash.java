package GalraVio;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * An HMAC over a fixed key (RFC 2104), done by BouncyCastle's HMac; base of HmacSha1, HmacMd5, ...
 */
public abstract class KeyedHash {

    private final HMac hmac;
    private final byte[] key;
    private byte[] hash = new byte[0];

    protected KeyedHash(Digest digest, byte[] key) {
        this.hmac = new HMac(digest);
        this.key = key.clone();
        reset();
    }

    /** Starts a new MAC under the same key. */
    public void reset() {
        hmac.init(new KeyParameter(key));
    }

    /** Feeds a chunk and copies it to output when given (.NET TransformBlock). */
    public int update(byte[] data, int offset, int length, byte[] output, int outputOffset) {
        hmac.update(data, offset, length);
        if (output != null) {
            System.arraycopy(data, offset, output, outputOffset, length);
        }
        return length;
    }

    /** Feeds the last chunk and takes the MAC (getHash); the next update starts a new MAC. */
    public void updateFinal(byte[] data, int offset, int length) {
        hmac.update(data, offset, length);
        hash = new byte[hmac.getMacSize()];
        hmac.doFinal(hash, 0);
    }

    public byte[] getHash() {
        return hash;
    }
}
