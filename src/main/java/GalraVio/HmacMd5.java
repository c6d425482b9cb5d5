package GalraVio;

/** HMAC-MD5. */
public class HmacMd5 extends KeyedHash {

    public HmacMd5(byte[] key) {
        super(new org.bouncycastle.crypto.digests.MD5Digest(), key);
    }
}
