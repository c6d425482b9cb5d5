package GalraVio;

/**
 * Binary tree match finder with 2-, 3- and 4-byte hashing (method 20, xz's BT4). The base's
 * depthLimit is the nice match length; searchDepth limits how deep the tree is searched.
 */
final class BinaryTreeMatchFinder extends HashedMatchFinder {
    private final int[] tree;

    BinaryTreeMatchFinder(int dictSize, int beforeExtra, int afterExtra, int niceLen, int matchLenLimit,
            int searchDepth) {
        super(dictSize, beforeExtra, afterExtra, niceLen, matchLenLimit, searchDepth > 0 ? searchDepth : 16 + niceLen / 2);
        tree = new int[cyclicSize * 2];
    }

    @Override
    public MatchSignature findMatches() {
        matches.count = 0;
        int lenLimit = matchLenLimit;
        int niceLimit = depthLimit;
        int avail = movePos(depthLimit, tree);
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

        int lenBest = findShortMatches(delta2, delta3, lenLimit);
        if (matches.count > 0 && lenBest >= niceLimit) {
            skipTree(niceLimit, currentMatch);
            return matches;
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
            int avail = movePos(depthLimit, tree);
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
