package GalraVio;

/**
 * Reads bits least-significant first from a byte array, as DEFLATE packs them.
 */
class BitInput {
    private final byte[] data;
    private int bytePos;
    private long bitBuffer;
    private int bitCount;

    public BitInput(byte[] data) {
        this.data = data;
    }

    /** The next n bits (n up to 32) without consuming them, or -1 when fewer than n remain. */
    public int peekBits(int n) {
        while (bitCount < n && bytePos < data.length) {
            bitBuffer |= (long) (data[bytePos++] & 0xff) << bitCount;
            bitCount += 8;
        }
        if (bitCount < n) {
            return -1;
        }
        return (int) (bitBuffer & ((1L << n) - 1));
    }

    public void dropBits(int n) {
        bitBuffer >>>= n;
        bitCount -= n;
    }

    /** Bits left: those buffered plus those of the bytes not yet read. */
    public int availableBits() {
        return bitCount + 8 * (data.length - bytePos);
    }
}
