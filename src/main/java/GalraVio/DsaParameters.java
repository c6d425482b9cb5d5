package GalraVio;

/** The parts of a DSA key as unsigned big-endian bytes (.NET DSAParameters); null when absent. */
class DsaParameters {
    public byte[] p;
    public byte[] q;
    public byte[] g;
    public byte[] y;
    public byte[] x;
    public byte[] j;
    public byte[] seed;
    public int counter;
}
