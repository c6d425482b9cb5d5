package GalraVio;

/** HMAC-SHA384. */
public class HmacSha384 extends KeyedHash {

    public HmacSha384(byte[] key) {
        super(new org.bouncycastle.crypto.digests.SHA384Digest(), key);
    }
}
