/*
 * Adapts a SignatureEngine created for "DSA" to the Signer interface. setAlgorithm has to come
 * before init, which builds the engine from the stored name and keeps the given key parameters.
 * reset, sign and verify need init first, because engine is null until then. sign ignores mode,
 * and verify hands its arguments to the engine reordered.
 */
package GalraVio;

/**
 * Implements DSA signer and verifier.
 */
public class DsaSigner implements Signer {

    // Instance of actual signer engine.
    SignatureEngine engine = null;

    // Keys and parameters.
    KeyParameters parms = new KeyParameters();

    private String alg = "";

    public void setAlgorithm(String algorithm) {

        alg = algorithm;
    }

    @Override
    public void init(KeyParameters kp) throws CryptoException {

        engine = new SignatureEngine("DSA", alg);
        engine.init(kp);
        parms = kp;
    }

    @Override
    public KeyParameters getParameters() {

        return parms;
    }

    @Override
    public void reset() {
        engine.reset();
    }

    @Override
    public byte[] sign(byte[] input, String alg, int mode) throws CryptoException {

        return engine.sign(input, alg);
    }

    @Override
    public boolean verify(byte[] signature, byte[] input, String alg) throws CryptoException {

        return engine.verify(input, alg, signature);
    }
}
