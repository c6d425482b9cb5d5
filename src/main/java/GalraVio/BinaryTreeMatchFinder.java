package GalraVio;

/**
 * Binary tree match finder with 2-, 3- and 4-byte hashing (method 20, xz's BT4). The base's
 * depthLimit is the nice match length; searchDepth limits how deep the tree is searched.
 */
final class BinaryTreeMatchFinder extends MatchFinder {
    private final Hash234 hash;
    private final int[] tree;
    private final MatchSignature matches;
    private final int searchDepth;
    private final int cyclicSize;
    private int cyclicPos = -1;
    private int lzPos;

    BinaryTreeMatchFinder(int dictSize, int beforeExtra, int afterExtra, int niceLen, int matchLenLimit,
            int searchDepth) {
        super(dictSize, beforeExtra, afterExtra, niceLen, matchLenLimit);
        cyclicSize = dictSize + 1;
        lzPos = cyclicSize;
        hash = new Hash234(dictSize);
        tree = new int[cyclicSize * 2];
        matches = new MatchSignature(niceLen - 1);
        this.searchDepth = searchDepth > 0 ? searchDepth : 16 + niceLen / 2;
    }

    private int movePos() {
        int avail = advanceAndGetAvailable(depthLimit, 4);
        if (avail != 0) {
            if (++lzPos == Integer.MAX_VALUE) {
                int offset = Integer.MAX_VALUE - cyclicSize;
                hash.normalize(offset);
                decrementClamped(tree, offset);
                lzPos -= offset;
            }
            if (++cyclicPos == cyclicSize) {
                cyclicPos = 0;
            }
        }
        return avail;
    }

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

        int lenBest = 0;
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
                skipTree(niceLimit, currentMatch);
                return matches;
            }
        }
        if (lenBest < 3) {
            lenBest = 3;
        }

        int depth = searchDepth;
        int ptr0 = (cyclicPos << 1) + 1;
        int ptr1 = cyclicPos << 1;
        int len0 = 0;
        int len1 = 0;
        while (true) {
            int delta = lzPos - currentMatch;
            if (depth-- == 0 || delta >= cyclicSize) {
                tree[ptr0] = 0;
                tree[ptr1] = 0;
                return matches;
            }
            int pair = (cyclicPos - delta + (delta > cyclicPos ? cyclicSize : 0)) << 1;
            int len = Math.min(len0, len1);
            if (buffer[cursor + len - delta] == buffer[cursor + len]) {
                len = matchLen(delta, len + 1, lenLimit);
                if (len > lenBest) {
                    lenBest = len;
                    matches.lengths[matches.count] = len;
                    matches.distances[matches.count] = delta - 1;
                    ++matches.count;
                    if (len >= niceLimit) {
                        tree[ptr1] = tree[pair];
                        tree[ptr0] = tree[pair + 1];
                        return matches;
                    }
                }
            }
            if ((buffer[cursor + len - delta] & 0xFF) < (buffer[cursor + len] & 0xFF)) {
                tree[ptr1] = currentMatch;
                ptr1 = pair + 1;
                currentMatch = tree[ptr1];
                len1 = len;
            } else {
                tree[ptr0] = currentMatch;
                ptr0 = pair;
                currentMatch = tree[ptr0];
                len0 = len;
            }
        }
    }

    /** Inserts the current position into the tree without collecting matches. */
    private void skipTree(int niceLimit, int currentMatch) {
        int depth = searchDepth;
        int ptr0 = (cyclicPos << 1) + 1;
        int ptr1 = cyclicPos << 1;
        int len0 = 0;
        int len1 = 0;
        while (true) {
            int delta = lzPos - currentMatch;
            if (depth-- == 0 || delta >= cyclicSize) {
                tree[ptr0] = 0;
                tree[ptr1] = 0;
                return;
            }
            int pair = (cyclicPos - delta + (delta > cyclicPos ? cyclicSize : 0)) << 1;
            int len = Math.min(len0, len1);
            if (buffer[cursor + len - delta] == buffer[cursor + len]) {
                len = matchLen(delta, len + 1, niceLimit);
                if (len == niceLimit) {
                    tree[ptr1] = tree[pair];
                    tree[ptr0] = tree[pair + 1];
                    return;
                }
            }
            if ((buffer[cursor + len - delta] & 0xFF) < (buffer[cursor + len] & 0xFF)) {
                tree[ptr1] = currentMatch;
                ptr1 = pair + 1;
                currentMatch = tree[ptr1];
                len1 = len;
            } else {
                tree[ptr0] = currentMatch;
                ptr0 = pair;
                currentMatch = tree[ptr0];
                len0 = len;
            }
        }
    }

    @Override
    public void skip(int len) {
        while (len-- > 0) {
            int niceLimit = depthLimit;
            int avail = movePos();
            if (avail < niceLimit) {
                if (avail == 0) {
                    continue;
                }
                niceLimit = avail;
            }
            hash.calcHashes(buffer, cursor);
            int currentMatch = hash.getHash4Pos();
            hash.updateTables(lzPos);
            skipTree(niceLimit, currentMatch);
        }
    }
}
