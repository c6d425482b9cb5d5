package GalraVio;

/** The parts of an RSA key as unsigned big-endian bytes (.NET RSAParameters); null when absent. */
class RsaParameters {
    public byte[] modulus;
    public byte[] exponent;
    public byte[] d;
    public byte[] p;
    public byte[] q;
    public byte[] dp;
    public byte[] dq;
    public byte[] inverseQ;
}
