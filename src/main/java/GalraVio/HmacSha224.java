package GalraVio;

/** HMAC-SHA224. */
public class HmacSha224 extends KeyedHash {

    public HmacSha224(byte[] key) {
        super(new org.bouncycastle.crypto.digests.SHA224Digest(), key);
    }
}
