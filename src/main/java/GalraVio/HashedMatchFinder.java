package GalraVio;

/**
 * What the hash chain and binary tree match finders share: the 2-, 3- and 4-byte hashes, the
 * cyclic position in the dictionary, and the 2- and 3-byte matches the hashes point at.
 */
abstract class HashedMatchFinder extends MatchFinder {
    final Hash234 hash;
    final MatchSignature matches;
    final int searchDepth;
    final int cyclicSize;
    int cyclicPos = -1;
    int lzPos;

    HashedMatchFinder(int dictSize, int beforeExtra, int afterExtra, int niceLen, int matchLenLimit,
            int searchDepth) {
        super(dictSize, beforeExtra, afterExtra, niceLen, matchLenLimit);
        hash = new Hash234(dictSize);
        // dictSize bytes of history plus the current byte.
        cyclicSize = dictSize + 1;
        lzPos = cyclicSize;
        // The shortest match found is 2 bytes.
        matches = new MatchSignature(niceLen - 1);
        this.searchDepth = searchDepth;
    }

    /**
     * Moves to the next byte and returns the bytes available there; before lzPos overflows, it and
     * the positions held in the hashes and in positions are made smaller by the same amount.
     */
    int movePos(int requiredForFlushing, int[] positions) {
        int avail = advanceAndGetAvailable(requiredForFlushing, 4);
        if (avail != 0) {
            if (++lzPos == Integer.MAX_VALUE) {
                int offset = Integer.MAX_VALUE - cyclicSize;
                hash.normalize(offset);
                decrementClamped(positions, offset);
                lzPos -= offset;
            }
            if (++cyclicPos == cyclicSize) {
                cyclicPos = 0;
            }
        }
        return avail;
    }

    /** Length of the match at delta (1-based) from the cursor, counting from len up to limit. */
    int matchLen(int delta, int len, int limit) {
        return len + countMatchingBytesAt(len, delta - 1, limit - len);
    }

    /**
     * Records in matches the 2- and 3-byte matches at delta2 and delta3 (from the hashes), the last
     * one extended up to lenLimit, and returns its length; 0 when there is none.
     */
    int findShortMatches(int delta2, int delta3, int lenLimit) {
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
        }
        return lenBest;
    }
}
