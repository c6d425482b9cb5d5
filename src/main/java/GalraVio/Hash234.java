package GalraVio;

/**
 * Hashes of the next 2, 3 and 4 bytes (CRC-32 table based, as in LZMA), with a table per hash
 * holding the last position each was seen at.
 */
final class Hash234 {
    private static final int HASH_2_SIZE = 1 << 10;
    private static final int HASH_2_MASK = HASH_2_SIZE - 1;
    private static final int HASH_3_SIZE = 1 << 16;
    private static final int HASH_3_MASK = HASH_3_SIZE - 1;
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; ++i) {
            int r = i;
            for (int j = 0; j < 8; ++j) {
                r = (r & 1) != 0 ? (r >>> 1) ^ 0xEDB88320 : r >>> 1;
            }
            CRC_TABLE[i] = r;
        }
    }

    private final int hash4Mask;
    private final int[] hash2Table = new int[HASH_2_SIZE];
    private final int[] hash3Table = new int[HASH_3_SIZE];
    private final int[] hash4Table;
    private int hash2Value;
    private int hash3Value;
    private int hash4Value;

    Hash234(int dictSize) {
        int h = dictSize - 1;
        h |= h >>> 1;
        h |= h >>> 2;
        h |= h >>> 4;
        h |= h >>> 8;
        h >>>= 1;
        h |= 0xFFFF;
        if (h > (1 << 24)) {
            h >>>= 1;
        }
        hash4Table = new int[h + 1];
        hash4Mask = h;
    }

    void calcHashes(byte[] buf, int off) {
        int temp = CRC_TABLE[buf[off] & 0xFF] ^ (buf[off + 1] & 0xFF);
        hash2Value = temp & HASH_2_MASK;
        temp ^= (buf[off + 2] & 0xFF) << 8;
        hash3Value = temp & HASH_3_MASK;
        temp ^= CRC_TABLE[buf[off + 3] & 0xFF] << 5;
        hash4Value = temp & hash4Mask;
    }

    int getHash2Pos() {
        return hash2Table[hash2Value];
    }

    int getHash3Pos() {
        return hash3Table[hash3Value];
    }

    int getHash4Pos() {
        return hash4Table[hash4Value];
    }

    void updateTables(int pos) {
        hash2Table[hash2Value] = pos;
        hash3Table[hash3Value] = pos;
        hash4Table[hash4Value] = pos;
    }

    void normalize(int offset) {
        MatchFinder.decrementClamped(hash2Table, offset);
        MatchFinder.decrementClamped(hash3Table, offset);
        MatchFinder.decrementClamped(hash4Table, offset);
    }
}
