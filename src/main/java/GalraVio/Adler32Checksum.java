/*
 * Computes an Adler-32 checksum. update folds each unsigned byte into two running sums, both kept
 * modulo 65521. getValue packs sum2 into the high 16 bits and sum1 into the low 16 bits. toBytes
 * returns that value as four bytes, most significant first.
 */
package GalraVio;

public class Adler32Checksum implements ChecksumAlgorithm {

    int modulus = 65521;
    int sum1 = 1;
    int sum2 = 0;

    @Override
    public void update(byte[] buf, int offset, int len) {
        for (int i = offset; i < (offset + len); i++) {
            sum1 = (sum1 + (buf[i] & 0xFF)) % modulus;
            sum2 = (sum2 + sum1) % modulus;
        }
    }

    @Override
    public long getValue() {
        return ((long) sum2 << 16) + sum1;
    }

    public byte[] toBytes() {
        long v = getValue();
        byte[] r = new byte[4];
        for (int i = 0; i < 4; i++) {
            r[i] = (byte) ((v >> (24 - i * 8)) & 0xFF);
        }
        return r;
    }
}
