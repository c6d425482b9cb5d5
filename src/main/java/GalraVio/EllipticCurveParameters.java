package GalraVio;

/**
 * An ECDSA key (curve, public point X/Y, private scalar) or an EdDSA key (curve, 32-byte public
 * and private keys); curveName is the JCA name, e.g. "secp256r1" or "Ed25519".
 */
class EllipticCurveParameters {
    public int curveId;
    public String curveName;
    public byte[] publicX;
    public byte[] publicY;
    public byte[] privateScalar;
    public byte[] publicKey;
    public byte[] privateKey;

    public boolean hasPublicKey() {
        return publicKey != null && publicKey.length > 0;
    }

    public boolean hasPrivateKey() {
        return privateKey != null && privateKey.length > 0;
    }
}
