/*
 * Implements the ChaCha20 stream cipher. setupState fills a 16-word block from constants, a
 * 32-byte key, a counter and a nonce. chachaRounds turns that block into 64 keystream bytes, and
 * applyKeyStream XORs data with them in place, advancing the block counter in word 12 after each
 * block. The instance keeps the block, a scratch copy, the last keystream block and a position
 * into it, so successive encrypt or decrypt calls continue one stream across call boundaries.
 * setKey must run before the first call, and encryption and decryption are the same XOR.
 */
package GalraVio;

public class ChaCha20 {
    /**
     * Fixed words copied into words 0 to 3 of every block; no later step of the key setup
     * overwrites them.
     */
    private static final int[] SIGMA_CONSTANTS = { 1634760805, 857760878, 2036477234, 1797285236 };
    /**
     * Cipher input block: words 4 to 11 hold the key and words 12 to 15 the counter and nonce;
     * word 12 advances by one per generated keystream block.
     */
    private int[] state = new int[16];
    /**
     * Scratch array that the rounds mutate, so state stays the untouched input for the next block.
     */
    private int[] workingState = new int[16];
    /**
     * Last generated 64-byte keystream block, read again when a call starts in the middle of it.
     */
    private byte[] keyStream = new byte[64];
    /**
     * Offset in keyStream, 0 to 63, where the next byte is taken; 0 forces a new block before the
     * first byte is used.
     */
    private int keyStreamPos = 0;
    private long byteCount = 0L;
    private int initialCounter = 0;

    public ChaCha20() {
        reset();
    }

    /**
     * Zeroes the block, scratch and keystream and rewinds the position; the constant and key words
     * are then zero too, so setKey is needed again before use.
     */
    public void reset() {
        for (int i = 0; i < 16; i++) {
            this.workingState[i] = (this.state[i] = 0);
        }

        for (int i = 0; i < 64; i++) {
            this.keyStream[i] = 0;
        }

        this.keyStreamPos = 0;

        this.byteCount = 0L;
    }

    public void setKey(byte[] key, byte[] iv, long counter, int mode) {
        setupState(this.state, key, iv, counter, mode);
        // Rewinding to 0 makes the next call generate a fresh block from the new state instead of
        // reusing bytes made under the previous key.
        this.keyStreamPos = 0;
        this.initialCounter = mode;
    }

    public void encrypt(byte[] data) throws CryptoException {
        // Example: 100 bytes from position 0 generate blocks at i=0 and i=64; the position becomes
        // 36, so the next call uses bytes 36 onward of the block still held in keyStream.
        applyKeyStream(data, this.state, this.workingState, this.keyStream, this.keyStreamPos);
        this.keyStreamPos += data.length;

        this.keyStreamPos %= 64;
    }

    public void decrypt(byte[] data) throws CryptoException {
        // XOR is its own inverse, so decryption runs exactly the same steps as encrypt.
        applyKeyStream(data, this.state, this.workingState, this.keyStream, this.keyStreamPos);
        this.keyStreamPos += data.length;

        this.keyStreamPos %= 64;
    }

    /**
     * Each loop pass is a column round followed by a diagonal round, so a count of 20 gives ten
     * passes, and an odd count runs one extra pair. The words after the rounds stay in
     * workingState; only outData receives them with the input words added.
     */
    private static void chachaRounds(int inputCount, int[] inputState, int[] workingState, byte[] outData) {
        System.arraycopy(inputState, 0, workingState, 0, 16);

        for (int i = inputCount; i > 0; i -= 2) {
            // Column round: quarter-rounds on words (0,4,8,12), (1,5,9,13), (2,6,10,14) and
            // (3,7,11,15).
            workingState[0] += workingState[4];
            workingState[12] = rotateLeft(workingState[12] ^ workingState[0], 16);
            workingState[8] += workingState[12];
            workingState[4] = rotateLeft(workingState[4] ^ workingState[8], 12);
            workingState[0] += workingState[4];
            workingState[12] = rotateLeft(workingState[12] ^ workingState[0], 8);
            workingState[8] += workingState[12];
            workingState[4] = rotateLeft(workingState[4] ^ workingState[8], 7);
            workingState[1] += workingState[5];
            workingState[13] = rotateLeft(workingState[13] ^ workingState[1], 16);
            workingState[9] += workingState[13];
            workingState[5] = rotateLeft(workingState[5] ^ workingState[9], 12);
            workingState[1] += workingState[5];
            workingState[13] = rotateLeft(workingState[13] ^ workingState[1], 8);
            workingState[9] += workingState[13];
            workingState[5] = rotateLeft(workingState[5] ^ workingState[9], 7);
            workingState[2] += workingState[6];
            workingState[14] = rotateLeft(workingState[14] ^ workingState[2], 16);
            workingState[10] += workingState[14];
            workingState[6] = rotateLeft(workingState[6] ^ workingState[10], 12);
            workingState[2] += workingState[6];
            workingState[14] = rotateLeft(workingState[14] ^ workingState[2], 8);
            workingState[10] += workingState[14];
            workingState[6] = rotateLeft(workingState[6] ^ workingState[10], 7);
            workingState[3] += workingState[7];
            workingState[15] = rotateLeft(workingState[15] ^ workingState[3], 16);
            workingState[11] += workingState[15];
            workingState[7] = rotateLeft(workingState[7] ^ workingState[11], 12);
            workingState[3] += workingState[7];
            workingState[15] = rotateLeft(workingState[15] ^ workingState[3], 8);
            workingState[11] += workingState[15];
            workingState[7] = rotateLeft(workingState[7] ^ workingState[11], 7);

            // Diagonal round: quarter-rounds on words (0,5,10,15), (1,6,11,12), (2,7,8,13) and
            // (3,4,9,14).
            workingState[0] += workingState[5];
            workingState[15] = rotateLeft(workingState[15] ^ workingState[0], 16);
            workingState[10] += workingState[15];
            workingState[5] = rotateLeft(workingState[5] ^ workingState[10], 12);
            workingState[0] += workingState[5];
            workingState[15] = rotateLeft(workingState[15] ^ workingState[0], 8);
            workingState[10] += workingState[15];
            workingState[5] = rotateLeft(workingState[5] ^ workingState[10], 7);
            workingState[1] += workingState[6];
            workingState[12] = rotateLeft(workingState[12] ^ workingState[1], 16);
            workingState[11] += workingState[12];
            workingState[6] = rotateLeft(workingState[6] ^ workingState[11], 12);
            workingState[1] += workingState[6];
            workingState[12] = rotateLeft(workingState[12] ^ workingState[1], 8);
            workingState[11] += workingState[12];
            workingState[6] = rotateLeft(workingState[6] ^ workingState[11], 7);
            workingState[2] += workingState[7];
            workingState[13] = rotateLeft(workingState[13] ^ workingState[2], 16);
            workingState[8] += workingState[13];
            workingState[7] = rotateLeft(workingState[7] ^ workingState[8], 12);
            workingState[2] += workingState[7];
            workingState[13] = rotateLeft(workingState[13] ^ workingState[2], 8);
            workingState[8] += workingState[13];
            workingState[7] = rotateLeft(workingState[7] ^ workingState[8], 7);
            workingState[3] += workingState[4];
            workingState[14] = rotateLeft(workingState[14] ^ workingState[3], 16);
            workingState[9] += workingState[14];
            workingState[4] = rotateLeft(workingState[4] ^ workingState[9], 12);
            workingState[3] += workingState[4];
            workingState[14] = rotateLeft(workingState[14] ^ workingState[3], 8);
            workingState[9] += workingState[14];
            workingState[4] = rotateLeft(workingState[4] ^ workingState[9], 7);
        }

        // Feed-forward: each output word is the round result plus the input word, wrapping modulo
        // 2^32, and is written little-endian at byte 4*i.
        for (int i = 0; i < 16; i++)
            writeLittleEndian(workingState[i] + inputState[i], outData, i * 4);
    }

    /**
     * Masks each shifted byte so that a negative byte does not sign-extend over the higher bytes;
     * bytes 01 02 03 04 at off give 0x04030201. Needs four bytes from off.
     */
    private static int readLittleEndian(byte[] inData, int off) {
        return inData[off] & 0xFF | inData[(off + 1)] << 8 & 0xFF00 | inData[(off + 2)] << 16 & 0xFF0000 | inData[(off + 3)] << 24 & 0xFF000000;
    }

    /**
     * Lowest byte first; the unsigned shifts and byte casts keep only the wanted eight bits, and
     * the off increments change only the local copy.
     */
    public static void writeLittleEndian(int n, byte[] b, int off) {
        b[(off++)] = ((byte)n);
        b[(off++)] = ((byte)(n >>> 8));
        b[(off++)] = ((byte)(n >>> 16));
        b[(off++)] = ((byte)(n >>> 24));
    }

    private static int rotateLeft(int x, int y) {
        // Java masks int shift distances to five bits, so x >>> -y shifts by 32 - y; for y = 7
        // that is 25.
        return x << y | x >>> -y;
    }

    /**
     * Needs a key of at least 32 bytes. Mode 0 takes a 12-byte nonce with a 32-bit counter, or an
     * 8-byte nonce with a 64-bit counter; any other nonce length leaves words 12 to 15 as they
     * were. Other modes take a 24-byte nonce and derive a subkey first.
     */
    public static void setupState(int[] inState, byte[] key, byte[] iv, long counter, int mode) {
        System.arraycopy(SIGMA_CONSTANTS, 0, inState, 0, 4);

        inState[4] = readLittleEndian(key, 0);
        inState[5] = readLittleEndian(key, 4);
        inState[6] = readLittleEndian(key, 8);
        inState[7] = readLittleEndian(key, 12);

        inState[8] = readLittleEndian(key, 16);
        inState[9] = readLittleEndian(key, 20);
        inState[10] = readLittleEndian(key, 24);
        inState[11] = readLittleEndian(key, 28);
        if (mode == 0) {
            if (iv.length == 12) {
                // Only the low 32 bits of counter are kept in this layout.
                inState[12] = ((int)counter);
                inState[13] = readLittleEndian(iv, 0);
                inState[14] = readLittleEndian(iv, 4);
                inState[15] = readLittleEndian(iv, 8);
            } else if (iv.length == 8) {
                // DJB layout: the low half of the counter in word 12, the high half in word 13
                // (the two were swapped, which gave another stream for any counter but 0).
                inState[12] = ((int)counter);
                inState[13] = ((int)(counter >>> 32));
                inState[14] = readLittleEndian(iv, 0);
                inState[15] = readLittleEndian(iv, 4);
            }
        } else {
            // HChaCha20 input: the constants, the key and the first 16 nonce bytes.
            inState[12] = readLittleEndian(iv, 0);
            inState[13] = readLittleEndian(iv, 4);
            inState[14] = readLittleEndian(iv, 8);
            inState[15] = readLittleEndian(iv, 12);

            int[] hchacha20 = new int[16];
            // The subkey comes from the round output without the feed-forward addition, which is
            // why the words are read from the scratch array and the serialized bytes are
            // discarded.
            chachaRounds(20, inState, hchacha20, new byte[64]);

            byte[] subkey = new byte[32];
            // Words 0 to 3 fill subkey bytes 0 to 15 and words 12 to 15 fill bytes 16 to 31
            // (12*4-32 = 16). The bytes are read straight back, so key words 4 to 11 receive these
            // eight words in that order.
            for (int i = 0; i < 4; i++)
                writeLittleEndian(hchacha20[i], subkey, i * 4);
            for (int i = 12; i < 16; i++)
                writeLittleEndian(hchacha20[i], subkey, i * 4 - 32);
            inState[4] = readLittleEndian(subkey, 0);
            inState[5] = readLittleEndian(subkey, 4);
            inState[6] = readLittleEndian(subkey, 8);
            inState[7] = readLittleEndian(subkey, 12);
            inState[8] = readLittleEndian(subkey, 16);
            inState[9] = readLittleEndian(subkey, 20);
            inState[10] = readLittleEndian(subkey, 24);
            inState[11] = readLittleEndian(subkey, 28);

            // The final block uses a 32-bit counter, a zero word 13, and nonce bytes 16 to 23 in
            // words 14 and 15.
            inState[12] = ((int)counter);
            inState[13] = 0;
            inState[14] = readLittleEndian(iv, 16);
            inState[15] = readLittleEndian(iv, 20);
        }
    }

    static void applyKeyStream(byte[] data, int[] inState, int[] workingState, byte[] outKeyStream, int outKeyStreamPos)
            throws CryptoException {
        // Empty data generates nothing and leaves all state unchanged.
        for (int i = 0; i < data.length; i++) {
            // A new block is made only when a byte lands at offset 0; otherwise the bytes left in
            // outKeyStream by the previous call are reused.
            int posKeyStream = (i + outKeyStreamPos) % 64;
            if (posKeyStream == 0) {
                chachaRounds(20, inState, workingState, outKeyStream);
                // The counter advances after the block is generated, so the first block uses the
                // counter given to setKey. When word 12 wraps from 0xFFFFFFFF to 0 the call
                // throws: bytes before i are already XORed, the rest are untouched, and nothing
                // carries into word 13.
                if (++inState[12] == 0)
                    throw new CryptoException("The ChaCha counter overflow.");
            }
            data[i] = ((byte)(outKeyStream[posKeyStream] ^ data[i]));
        }
    }
}
