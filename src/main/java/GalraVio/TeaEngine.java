package GalraVio;

/** TEA (Wheeler and Needham, 1994). */
public class TeaEngine extends TeaFamilyEngine {

    @Override
    protected void transform(int[] v, int[] k, boolean encrypt) {
        int v0 = v[0], v1 = v[1];
        if (encrypt) {
            int sum = 0;
            for (int i = 0; i < rounds; i++) {
                sum += DELTA;
                v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
            }
        } else {
            int sum = DELTA * rounds;
            for (int i = 0; i < rounds; i++) {
                v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
                v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                sum -= DELTA;
            }
        }
        v[0] = v0;
        v[1] = v1;
    }
}
