package GalraVio;

/** HMAC-SHA256. */
public class HmacSha256 extends KeyedHash {

    public HmacSha256(byte[] key) {
        super(new org.bouncycastle.crypto.digests.SHA256Digest(), key);
    }
}
