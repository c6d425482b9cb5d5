package GalraVio;

import java.security.MessageDigest;

/**
 * Message digest generator backed by java.security.MessageDigest.
 */
class DigestGenerator extends DigestBase {

    // Instance Variables
    private String algorithmName;
    private String providerName = "";
    private MessageDigest digest = null;

    /**
     * The default constructor
     */
    public DigestGenerator() {
    }

    /**
     * Create a message digest for the provided algorithm.
     *
     * @param algorithm algorithm to use
     * @param provider  provider name, or empty for the default provider
     * @throws CryptoException
     */
    public DigestGenerator(String algorithm, String provider)
            throws CryptoException {
        // A null or empty provider leaves the field empty, so the default provider is used.
        if (!StringChecks.isNullOrEmpty(provider))
            providerName = provider;
        legacyReadOnlyObjects = CryptoRegistry.digestBits(algorithm);
        // The name is upper-cased before the lookup; the bit count above is read from the name as
        // it was passed in.
        algorithmName = algorithm.toUpperCase();
        initialize();
    }

    // The following methods override the DigestBase class

    /**
     * Get the Digest object.
     *
     * @throws CryptoException
     */
    @Override
    public void initialize()
            throws CryptoException {
        try {
            if (providerName.length() == 0)
                digest = MessageDigest.getInstance(algorithmName);
            else
                digest = MessageDigest.getInstance(algorithmName, providerName);
        } catch (Exception exc) {
            // Only the message is kept; the original exception type is dropped.
            throw new CryptoException(exc.getMessage());
        }
    }

    /**
     * Update the digest.
     *
     * @param buffer buffer to generate the digest
     * @param pos    position to start using the buffer
     * @param len    length of data to use in the buffer
     * @throws CryptoException
     */
    @Override
    protected void updateDigest(byte[] buffer,
                                int pos,
                                int len)
            throws CryptoException {
        try {
            digest.update(buffer, pos, len);
        } catch (Exception exc) {
            throw new CryptoException(exc.getMessage());
        }
    }

    /**
     * Compute the resultant digest
     *
     * @return Hash value of the digest algorithm
     * @throws CryptoException
     */
    @Override
    protected byte[] computeDigest()
            throws CryptoException {
        // MessageDigest.digest also resets the digest, so the next update starts a new hash.
        return digest.digest();
    }

    /**
     * Reset the digest for re-use
     */
    public void reset()
            throws CryptoException {
        digest.reset();
    }

    /**
     * Clone this object
     *
     * @return Cloned DigestGenerator
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // The default constructor skips initialize, so the fields are copied here by hand.
        DigestGenerator o = new DigestGenerator();
        o.algorithmName = algorithmName;
        o.providerName = providerName;
        o.legacyReadOnlyObjects = CryptoRegistry.digestBits(o.algorithmName);
        // The running state is cloned, so the copy continues the same hash on its own.
        o.digest = (MessageDigest) digest.clone();
        return o;
    }

}
