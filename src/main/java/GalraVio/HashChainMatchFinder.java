package GalraVio;

/**
 * Hash chain match finder with 2-, 3- and 4-byte hashing (method 4, xz's HC4). The base's
 * depthLimit is the nice match length; searchDepth limits how far the chain is followed.
 */
final class HashChainMatchFinder extends MatchFinder {
    private final Hash234 hash;
    private final int[] chain;
    private final MatchSignature matches;
    private final int searchDepth;
    private final int cyclicSize;
    private int cyclicPos = -1;
    private int lzPos;

    HashChainMatchFinder(int dictSize, int beforeExtra, int afterExtra, int niceLen, int matchLenLimit,
            int searchDepth) {
        super(dictSize, beforeExtra, afterExtra, niceLen, matchLenLimit);
        hash = new Hash234(dictSize);
        // dictSize bytes of history plus the current byte.
        cyclicSize = dictSize + 1;
        chain = new int[cyclicSize];
        lzPos = cyclicSize;
        // The shortest match found is 2 bytes.
        matches = new MatchSignature(niceLen - 1);
        this.searchDepth = searchDepth > 0 ? searchDepth : 4 + niceLen / 4;
    }

    private int movePos() {
        int avail = advanceAndGetAvailable(4, 4);
        if (avail != 0) {
            if (++lzPos == Integer.MAX_VALUE) {
                int offset = Integer.MAX_VALUE - cyclicSize;
                hash.normalize(offset);
                decrementClamped(chain, offset);
                lzPos -= offset;
            }
            if (++cyclicPos == cyclicSize) {
                cyclicPos = 0;
            }
        }
        return avail;
    }

    /** Length of the match at delta (1-based) from the cursor, counting from len up to limit. */
    private int matchLen(int delta, int len, int limit) {
        return len + countMatchingBytesAt(len, delta - 1, limit - len);
    }

    @Override
    public MatchSignature findMatches() {
        matches.count = 0;
        int lenLimit = matchLenLimit;
        int niceLimit = depthLimit;
        int avail = movePos();
        if (avail < lenLimit) {
            if (avail == 0) {
                return matches;
            }
            lenLimit = avail;
            if (niceLimit > avail) {
                niceLimit = avail;
            }
        }

        hash.calcHashes(buffer, cursor);
        int delta2 = lzPos - hash.getHash2Pos();
        int delta3 = lzPos - hash.getHash3Pos();
        int currentMatch = hash.getHash4Pos();
        hash.updateTables(lzPos);
        chain[cyclicPos] = currentMatch;

        int lenBest = 0;
        // The hashing guarantees that a match of the first byte is a match of the hashed bytes.
        if (delta2 < cyclicSize && buffer[cursor - delta2] == buffer[cursor]) {
            lenBest = 2;
            matches.lengths[0] = 2;
            matches.distances[0] = delta2 - 1;
            matches.count = 1;
        }
        if (delta2 != delta3 && delta3 < cyclicSize && buffer[cursor - delta3] == buffer[cursor]) {
            lenBest = 3;
            matches.distances[matches.count++] = delta3 - 1;
            delta2 = delta3;
        }
        if (matches.count > 0) {
            lenBest = matchLen(delta2, lenBest, lenLimit);
            matches.lengths[matches.count - 1] = lenBest;
            if (lenBest >= niceLimit) {
                return matches;
            }
        }
        if (lenBest < 3) {
            lenBest = 3;
        }

        int depth = searchDepth;
        while (true) {
            int delta = lzPos - currentMatch;
            if (depth-- == 0 || delta >= cyclicSize) {
                return matches;
            }
            currentMatch = chain[cyclicPos - delta + (delta > cyclicPos ? cyclicSize : 0)];
            if (buffer[cursor + lenBest - delta] == buffer[cursor + lenBest]
                    && buffer[cursor - delta] == buffer[cursor]) {
                int len = matchLen(delta, 1, lenLimit);
                if (len > lenBest) {
                    lenBest = len;
                    matches.lengths[matches.count] = len;
                    matches.distances[matches.count] = delta - 1;
                    ++matches.count;
                    if (len >= niceLimit) {
                        return matches;
                    }
                }
            }
        }
    }

    @Override
    public void skip(int len) {
        while (len-- > 0) {
            if (movePos() != 0) {
                hash.calcHashes(buffer, cursor);
                chain[cyclicPos] = hash.getHash4Pos();
                hash.updateTables(lzPos);
            }
        }
    }
}
