package GalraVio;

/** HMAC-SHA512. */
public class HmacSha512 extends KeyedHash {

    public HmacSha512(byte[] key) {
        super(new org.bouncycastle.crypto.digests.SHA512Digest(), key);
    }
}
