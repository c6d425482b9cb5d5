package GalraVio;

/** HMAC-RIPEMD160. */
public class HmacRipemd160 extends KeyedHash {

    public HmacRipemd160(byte[] key) {
        super(new org.bouncycastle.crypto.digests.RIPEMD160Digest(), key);
    }
}
