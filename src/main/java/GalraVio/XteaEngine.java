package GalraVio;

/** XTEA (Needham and Wheeler, 1997); algorithm 0 is the only variant. */
public class XteaEngine extends TeaFamilyEngine {

    private int algorithm;

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    protected void transform(int[] v, int[] k, boolean encrypt) throws CryptoException {
        if (algorithm != 0) {
            throw new CryptoException("Unsupported XTEA algorithm: " + algorithm);
        }
        int v0 = v[0], v1 = v[1];
        if (encrypt) {
            int sum = 0;
            for (int i = 0; i < rounds; i++) {
                v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
                sum += DELTA;
                v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
            }
        } else {
            int sum = DELTA * rounds;
            for (int i = 0; i < rounds; i++) {
                v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
                sum -= DELTA;
                v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
            }
        }
        v[0] = v0;
        v[1] = v1;
    }
}
