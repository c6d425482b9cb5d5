package GalraVio;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 followed by SHA-1 of the same input (36 bytes), as TLS 1.0/1.1 signatures use. */
public class Md5Sha1Digest extends AbstractHash {

    private MessageDigest md5;
    private MessageDigest sha1;

    public Md5Sha1Digest() {
        try {
            md5 = MessageDigest.getInstance("MD5");
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        hashSize = 288;
    }

    @Override
    protected void hashCore(byte[] data, int offset, int length) {
        md5.update(data, offset, length);
        sha1.update(data, offset, length);
    }

    @Override
    protected byte[] hashFinal() {
        byte[] out = new byte[36];
        System.arraycopy(md5.digest(), 0, out, 0, 16);
        System.arraycopy(sha1.digest(), 0, out, 16, 20);
        return out;
    }

    @Override
    public void reset() {
        md5.reset();
        sha1.reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Md5Sha1Digest copy = (Md5Sha1Digest) super.clone();
        copy.md5 = (MessageDigest) md5.clone();
        copy.sha1 = (MessageDigest) sha1.clone();
        return copy;
    }
}
