/*
 * Adapts DigestGenerator to the HashAlgorithm interface. init maps lowercase algorithm names to
 * Java names and starts the engine, so it must run before update or copy. update either
 * accumulates data and refreshes the stored digest, or passes data through process. finish resets
 * the engine and clears the digest.
 */
package GalraVio;

import java.security.MessageDigest;

public class MessageDigestHash implements HashAlgorithm {
    protected byte[] digestValue = new byte[0];
    protected DigestGenerator engine;
    private String algorithm = null;

    public void setAlgorithm(String value) {
        this.algorithm = value;
    }

    @Override
    public void init(String algorithmName) throws CryptoException {
        // The value from setAlgorithm is passed as the second argument; it stays null unless
        // setAlgorithm is called first.
        this.engine = new DigestGenerator(toJavaAlgorithm(algorithmName), this.algorithm);
        this.engine.initialize();
    }

    @Override
    public void update(byte[] input, int offset, int length, boolean accumulate) throws CryptoException {
        if (accumulate) {
            this.engine.update(input, offset, length);
            // digestValue holds engine.digest() after the latest accumulating update, so each such
            // call computes a digest.
            this.digestValue = this.engine.digest();
        } else {
            // Non-accumulating data goes to process with no output buffer and leaves digestValue
            // unchanged.
            this.engine.process(input, offset, length, null, 0);
        }
    }

    @Override
    public void finish() throws CryptoException {
        this.engine.reset();
        this.digestValue = new byte[0];
    }

    @Override
    public byte[] getDigestValue() {
        return this.digestValue;
    }

    @Override
    public HashAlgorithm copy() throws PacketException {
        MessageDigestHash copy = new MessageDigestHash();
        try {
            // Only the engine is cloned; the copy has an empty digestValue and no algorithm
            // setting, and any cloning failure is wrapped in PacketException.
            copy.engine = (DigestGenerator) this.engine.clone();
            return copy;
        } catch (Exception error) {
            throw new PacketException(error);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public static boolean isSupported(String alg) {
        String javaName = toJavaAlgorithm(alg);
        try {
            // Any exception, including one for an unknown name, makes the result false.
            MessageDigest.getInstance(javaName);
            return true;
        } catch (Exception error) {
            return false;
        }
    }

    private static String toJavaAlgorithm(String alg) {
        // Names are matched case-sensitively, so e.g. "sha512/256" becomes "sha-512/256" and "md5"
        // passes through unchanged; a null name throws NullPointerException in the switch.
        switch (alg) {
            case "sha224":
                return "sha-224";
            case "sha256":
                return "sha-256";
            case "sha384":
                return "sha-384";
            case "sha512":
                return "sha-512";
            case "sha512/224":
                return "sha-512/224";
            case "sha512/256":
                return "sha-512/256";
            case "sha3_224":
                return "sha3-224";
            case "sha3_256":
                return "sha3-256";
            case "sha3_384":
                return "sha3-384";
            case "sha3_512":
                return "sha3-512";
            default:
                return alg;
        }
    }
}
