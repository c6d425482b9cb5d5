package GalraVio;

/** HMAC-SHA1. */
public class HmacSha1 extends KeyedHash {

    public HmacSha1(byte[] key) {
        super(new org.bouncycastle.crypto.digests.SHA1Digest(), key);
    }
}
