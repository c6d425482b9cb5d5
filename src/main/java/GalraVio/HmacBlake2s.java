package GalraVio;

/** HMAC-BLAKE2s-256. */
public class HmacBlake2s extends KeyedHash {

    public HmacBlake2s(byte[] key) {
        super(new org.bouncycastle.crypto.digests.Blake2sDigest(), key);
    }
}
