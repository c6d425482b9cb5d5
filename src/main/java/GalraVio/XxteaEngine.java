package GalraVio;

/** XXTEA (Corrected Block TEA) over 64-bit blocks: n = 2 words, 6 + 52/n = 32 cycles. */
public class XxteaEngine extends TeaFamilyEngine {

    @Override
    protected void transform(int[] v, int[] k, boolean encrypt) {
        int n = v.length;
        int q = 6 + 52 / n;
        if (encrypt) {
            int sum = 0, z = v[n - 1];
            while (q-- > 0) {
                sum += DELTA;
                int e = (sum >>> 2) & 3;
                for (int p = 0; p < n; p++) {
                    int y = v[(p + 1) % n];
                    z = v[p] += mx(sum, y, z, p, e, k);
                }
            }
        } else {
            int sum = q * DELTA, y = v[0];
            while (q-- > 0) {
                int e = (sum >>> 2) & 3;
                for (int p = n - 1; p >= 0; p--) {
                    int z = v[(p + n - 1) % n];
                    y = v[p] -= mx(sum, y, z, p, e, k);
                }
                sum -= DELTA;
            }
        }
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }
}
