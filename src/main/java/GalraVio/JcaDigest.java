package GalraVio;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * An in-house digest engine backed by java.security.MessageDigest: the JDK's digest when it has
 * one, otherwise BouncyCastle's (MD4, RIPEMD-160, BLAKE2). Base of Md5Digest, Sha1Digest, ...
 */
abstract class JcaDigest extends AbstractHash {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private MessageDigest digest;

    protected JcaDigest(String algorithm) {
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException notInJdk) {
            try {
                digest = MessageDigest.getInstance(algorithm, BC);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        hashSize = digest.getDigestLength() * 8;
    }

    @Override
    protected void hashCore(byte[] data, int offset, int length) {
        digest.update(data, offset, length);
    }

    @Override
    protected byte[] hashFinal() {
        return digest.digest();
    }

    @Override
    public void reset() {
        digest.reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        JcaDigest copy = (JcaDigest) super.clone();
        copy.digest = (MessageDigest) digest.clone();
        return copy;
    }
}
