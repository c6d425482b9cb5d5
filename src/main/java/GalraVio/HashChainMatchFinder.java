package GalraVio;

/**
 * Hash chain match finder with 2-, 3- and 4-byte hashing (method 4, xz's HC4). The base's
 * depthLimit is the nice match length; searchDepth limits how far the chain is followed.
 */
final class HashChainMatchFinder extends HashedMatchFinder {
    private final int[] chain;

    HashChainMatchFinder(int dictSize, int beforeExtra, int afterExtra, int niceLen, int matchLenLimit,
            int searchDepth) {
        super(dictSize, beforeExtra, afterExtra, niceLen, matchLenLimit, searchDepth > 0 ? searchDepth : 4 + niceLen / 4);
        chain = new int[cyclicSize];
    }

    @Override
    public MatchSignature findMatches() {
        matches.count = 0;
        int lenLimit = matchLenLimit;
        int niceLimit = depthLimit;
        int avail = movePos(4, chain);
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

        int lenBest = findShortMatches(delta2, delta3, lenLimit);
        if (matches.count > 0 && lenBest >= niceLimit) {
            return matches;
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
            if (movePos(4, chain) != 0) {
                hash.calcHashes(buffer, cursor);
                chain[cyclicPos] = hash.getHash4Pos();
                hash.updateTables(lzPos);
            }
        }
    }
}
