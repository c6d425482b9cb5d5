package GalraVio;

/**
 * Keccak-f[1600] sponge with SHA-3 or Keccak padding. The state is 5x5 64-bit lanes indexed [x][y],
 * and lane number i lives at [i % 5][i / 5].
 */
public class Sha3Sponge extends AbstractHash
{
    /**
     * The 24 round constants. The iota step XORs one of them into lane [0][0] in each round.
     */
    public static final long[] ROUND_CONSTANTS = new long[]
    {
               0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
               0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
               0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
               0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
               0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
               0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L
    };

    /**
     * Rho rotation amounts, indexed [x][y] like the state.
     */
    public static final long[][] ROTATION_OFFSETS = new long[][] {
               { 0, 36, 3, 41, 18 },
               { 1, 44, 10, 45, 2 },
               { 62, 6, 43, 15, 61 },
               { 28, 55, 25, 21, 56 },
               { 27, 20, 39, 8, 14 }
    };
   
    protected long[][] state = null;
   
    /**
     * Holds input that does not yet fill a block. Between calls bufferLength stays below rate.
     */
    protected byte[] buffer = null;
    protected int bufferLength = 0;

    /**
     * Block size in bytes. Both absorb and padMessage require whole multiples of it.
     */
    protected int rate;
    protected boolean keccakMode;

    /**
     * Capacity in bits as a subclass states it (256 for SHAKE128); the sponge itself reads rate.
     */
    protected int blockSize;


    public Sha3Sponge()
    {
        hashSize = 512;
        // 72 = (1600 - 2 * 512) / 8, the rate for a 512-bit output.
        rate = 72;
        keccakMode = false;
        reset();
    }

    /**
     * This only changes the domain byte written by padMessage, so it takes effect at the next
     * hashFinal.
     */
    public void setKeccakMode(boolean keccakMode)
    {
        this.keccakMode = keccakMode;
    }

    protected void copyTo(Sha3Sponge target)
    {
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 5; j++)
                target.state[i][j] = this.state[i][j];

        // Copies this.buffer.length bytes, so the target buffer must be at least as long. A buffer
        // made by reset is 168 bytes.
        System.arraycopy(buffer, 0, target.buffer, 0, this.buffer.length);
        target.bufferLength = this.bufferLength;
        target.rate = this.rate;
        target.hashSize = this.hashSize;
        target.keccakMode = this.keccakMode;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // The copy has this object's class (a subclass without its own clone, such as the SHAKE
        // ones, keeps its own hashFinal) and fresh state arrays from reset; copyTo then overwrites
        // state, rate, hashSize and mode with this instance's values.
        Sha3Sponge ret = (Sha3Sponge) super.clone();
        ret.reset();
        copyTo(ret);
        return ret;
    }

    @Override
    protected byte[] hashFinal()
    {
        // bufferLength is below rate, so the padded message is exactly one block. For example, 10
        // buffered bytes pad to 72.
        absorb(padMessage(buffer, bufferLength), rate);

        //squeeze
        hashValue = new byte[hashSize / 8];
        // With a 64-byte output and a 72-byte rate, one pass over the state gives all the output,
        // so no further permutation runs.
        int pos = 0;
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                // Only lanes inside the rate are output. The loop names are swapped relative to
                // absorb, but lane y + 5x at state[y][x] is read in the order absorb wrote it.
                if (y + 5 * x < rate / 8) {
                    long lane = state[y][x];
                    for (int k = 0; k < 8 && pos < this.hashSize / 8; k++) {
                        // Lanes are emitted little-endian, low byte first.
                        hashValue[pos] = (byte) lane;
                        pos++;
                        lane >>= 8;
                    }
                }
            }
        }

        return hashValue;
    }

    @Override
    protected void hashCore(byte[] data, int offset, int length)
    {
        if (data == null)
            throw new InvalidInputException("data");

        // Input that cannot complete the buffered block is only cached.
        if (length < rate - bufferLength)  //no block can be process
        {
            System.arraycopy(data, offset, buffer, bufferLength, length);
            bufferLength += length;
            return;
        }

        int offset2 = 0;
        if (bufferLength > 0)  //process buffer block
        {
            // Top up the partly filled buffer to a whole block first. offset2 counts the data
            // bytes already consumed.
            offset2 = rate - bufferLength;
            System.arraycopy(data, offset, buffer, bufferLength, offset2);
            absorb(buffer, rate);
        }

        // With rate 72, bufferLength 50 and length 100: 22 bytes complete the buffer, 72 are
        // absorbed directly, and the last 6 are cached at buffer[0].
        if (length - offset2 >= rate)  //process message block
        {
            byte[] msg = new byte[length - offset2 - (length - offset2) % rate];
            System.arraycopy(data, offset + offset2, msg, 0, msg.length);
            absorb(msg, msg.length);
        }

        //cache data remainder
        bufferLength = (length - offset2) % rate;
        if (bufferLength > 0)
            System.arraycopy(data, offset + length - bufferLength, buffer, 0, bufferLength);
    }


    @Override
    public void reset()
    {
        bufferLength = 0;
        state = new long[5][];
        for (int i = 0; i < state.length; i++)
            state[i] = new long[5];
        // 168 bytes is the SHAKE128 rate, the largest in the SHA-3 family (SHA3-224 has 144).
        // reset leaves rate, hashSize and keccakMode unchanged.
        buffer = new byte[168];
    }

    private byte[] padMessage(byte[] message, int size)
    {
        // Rounds up to the next multiple of rate and always adds at least one byte. A size already
        // on a block boundary gains a whole block.
        int plen = size + (rate - size % rate);
        byte[] padded = new byte[plen];
        System.arraycopy(message, 0, padded, 0, size);

        if (size % rate > rate - 2) //padding fits into a single byte
            // The domain bits and the final 0x80 share one byte: 0x81 for Keccak, 0x86 for SHA-3.
            padded[size] = (byte) (keccakMode ? 0x81 : 0x86);
        else {
            // Domain byte: 0x01 for Keccak, 0x06 for SHA-3.
            if (keccakMode)
                padded[size] = 0x01;
            else
                padded[size] = 0x06;
            // The high bit of the block's last byte ends the padding.
            padded[plen - 1] = (byte) 0x80;
        }

        return padded;
    }

    protected void absorb(byte[] block, int size)
    {
        if (size % rate != 0)
            throw new PacketException("The message size must be an integral multiple of the block size.");

        int blockCount = size / rate;
        int numLanes = rate / 8;

        for (int i = 0; i < blockCount; i++) {
            //flip columns with rows
            for (int y = 0; y < 5; y++) {
                for (int x = 0; x < 5; x++) {
                    // Only the first rate / 8 lanes take input; the rest form the capacity. Lane x
                    // + 5y of block i starts at byte (i * numLanes + x + 5y) * 8.
                    if (x + 5 * y < numLanes)
                        this.state[x][y] ^= readLane(block, (x + i * numLanes + 5 * y) * 8);
                }
            }
            keccakF(this.state);
        }
    }

    private static long readLane(byte[] data, int offset)
    {
        // to convert arbitrary array of existing bytes to a 64-bit long
        // LSB is at the right end because we first shift a pre-promoted byte value to the left
        // by some number of positions, and only then OR it with the previous byte
        return ((long) (data[offset + 7] & 0xFF)) << 56 |
               ((long) (data[offset + 6] & 0xFF)) << 48 |
               ((long) (data[offset + 5] & 0xFF)) << 40 |
               ((long) (data[offset + 4] & 0xFF)) << 32 |
               ((long) (data[offset + 3] & 0xFF)) << 24 |
               ((long) (data[offset + 2] & 0xFF)) << 16 |
               ((long) (data[offset + 1] & 0xFF)) << 8 |
               ((long) (data[offset] & 0xFF));
    }

    private static void keccakF(long[][] state)
    {
        // rounds = 24
        for (int round = 0 ; round < 24; round++)
            keccakRound(state, ROUND_CONSTANTS[round]);
    }

    /**
     * One round: theta, rho with pi, chi, then iota. Java masks long shift counts to six bits, so
     * a rotation offset of 0 gives >>> 64 == >>> 0 and the lane passes through unchanged.
     */
    private static void keccakRound(long[][] state, long roundConstant)
    {
        // Theta step
        // Parities
        long[] C = new long[5];
        // XOR Differentials
        long[] D = new long[5];
        // Output matrix of the Rho and Pi steps
        long[][] B = new long[5][];
        for (int i = 0; i < 5; i++)
            B[i] = new long[5];

        for (int x = 0; x < 5; x++)
            C[x] = state[x][0] ^ state[x][1] ^ state[x][2] ^ state[x][3] ^ state[x][4];
        // D[x] is column x-1's parity XOR column x+1's parity rotated left by one. (x + 4) % 5
        // keeps x-1 non-negative.
        for (int x = 0; x < 5; x++)
            D[x] = C[(x + 4) % 5] ^ ((C[(x + 1) % 5] << 1) | (C[(x + 1) % 5] >>> 63));
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 5; y++)
                state[x][y] = state[x][y] ^ D[x];

        // Rho step and Pi step
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 5; y++)
                //rotation and flip of columns with rows
                B[y][mod(2 * x + 3 * y, 5)] = (state[x][y] << (int) ROTATION_OFFSETS[x][y]) | (state[x][y] >>> (64 - (int) ROTATION_OFFSETS[x][y]));

        // Chi Step
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 5; y++)
                state[x][y] = B[x][y] ^ ((~B[mod(x + 1, 5)][y]) & B[mod(x + 2, 5)][y]);

        // Iota step
        state[0][0] = state[0][0] ^ roundConstant;
    }

    private static int mod(int n, int m)
    {
        if (m < 0)
            return mod(-n, -m);
        // For positive m the result lies in [0, m), whereas a plain % is negative for negative n.
        n = n % m;
        return (n < 0) ? n + m : n;
    }
}
