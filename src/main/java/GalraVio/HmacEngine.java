package GalraVio;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** An HMAC through javax.crypto.Mac, from the default provider or a named one. */
class HmacEngine {

    private final String algorithm;
    private final String provider;
    private byte[] key = new byte[0];
    private Mac mac;
    private byte[] result = new byte[0];

    public HmacEngine(String algorithm, String provider) {
        this.algorithm = algorithm;
        this.provider = provider;
    }

    public void setKey(byte[] key) {
        this.key = key.clone();
    }

    /** Creates and keys the JCA Mac. */
    public void initialize() throws CryptoException {
        try {
            mac = StringChecks.isNullOrEmpty(provider) ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
            mac.init(new SecretKeySpec(key, algorithm));
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    public int update(byte[] data, int offset, int length, byte[] output, int outputOffset) {
        mac.update(data, offset, length);
        if (output != null) {
            System.arraycopy(data, offset, output, outputOffset, length);
        }
        return length;
    }

    /** Feeds the last chunk and takes the MAC (getMac); the Mac is then ready for a new one. */
    public void doFinal(byte[] data, int offset, int length) {
        mac.update(data, offset, length);
        result = mac.doFinal();
    }

    public byte[] getMac() {
        return result;
    }

    public void reset() {
        mac.reset();
    }
}
