package GalraVio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.LongConsumer;

/**
 * LZMA encoder settings and the encoder itself (lc=3, lp=0, pb=2, greedy "fast" parsing): the
 * dictionary ("buffer") size and the nice match length ("memory level"). A memory level of 64 or
 * more searches with the binary tree match finder, a lower one with the hash chain. compress writes
 * a raw LZMA stream ended by an end marker; writeTo writes the 5 coder property bytes that go with
 * it.
 */
class CompressionOptions {
    static final int LC = 3;
    static final int LP = 0;
    static final int PB = 2;

    static final int MATCH_LEN_MIN = 2;
    static final int MATCH_LEN_MAX = 273;
    static final int REPS = 4;
    static final int STATES = 12;
    static final int LIT_STATES = 7;
    static final int DIST_STATES = 4;
    static final int DIST_MODEL_START = 4;
    static final int DIST_MODEL_END = 14;
    static final int ALIGN_BITS = 4;

    private int dictSize = 1 << 20;
    private int niceLen = 32;

    // Encoder state
    private MatchFinder lz;
    private RangeEncoder rc;
    private final int posMask = (1 << PB) - 1;
    private final int[] reps = new int[REPS];
    private int state;
    private int back;
    private int readAhead;
    private MatchSignature matches;

    private short[][] isMatch;
    private short[] isRep;
    private short[] isRep0;
    private short[] isRep1;
    private short[] isRep2;
    private short[][] isRep0Long;
    private short[][] distSlots;
    private short[][] distSpecial;
    private short[] distAlign;
    private short[][] literalProbs;
    private LengthCoder matchLen;
    private LengthCoder repLen;

    public void setBufferSize(int size) {
        dictSize = size;
    }

    public void setMemoryLevel(int level) {
        niceLen = Math.max(8, Math.min(level, MATCH_LEN_MAX));
    }

    /** The match finder method id that compress uses: 20 (binary tree) or 4 (hash chain). */
    public int getMatchFinder() {
        return niceLen >= 64 ? 20 : 4;
    }

    /** Properties byte (pb * 5 + lp) * 9 + lc, then the dictionary size, little-endian. */
    public void writeTo(OutputStream out) throws IOException {
        out.write((PB * 5 + LP) * 9 + LC);
        for (int i = 0; i < 4; i++) {
            out.write(dictSize >>> (8 * i));
        }
    }

    /**
     * Compresses in from offset from up to offset to (to &lt; 0: to the end of the stream) into out.
     * progress, when given, is told the number of input bytes taken so far.
     */
    public void compress(InputStream in, OutputStream out, long from, long to, LongConsumer progress)
            throws IOException {
        lz = MatchFinder.createMatchFinder(dictSize, 1, MATCH_LEN_MAX - 1, niceLen, MATCH_LEN_MAX,
                getMatchFinder(), 0);
        rc = new RangeEncoder();
        rc.setOutputStream(out);
        rc.resetState();
        reset();

        if (from > 0) {
            in.skipNBytes(from);
        }
        long remaining = to < 0 ? Long.MAX_VALUE : to - from;
        long total = 0;
        byte[] buf = new byte[8192];
        int n;
        while (remaining > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, remaining))) > 0) {
            remaining -= n;
            total += n;
            int off = 0;
            while (n > 0) {
                int used = lz.fillBuffer(buf, off, n);
                off += used;
                n -= used;
                encodeAvailable();
            }
            if (progress != null) {
                progress.accept(total);
            }
        }
        lz.finishInput();
        encodeAvailable();
        encodeEndMarker();
        rc.flushCache();
        rc.flushStream();
    }

    private void reset() {
        state = 0;
        readAhead = -1;
        java.util.Arrays.fill(reps, 0);
        isMatch = probs(STATES, 1 << PB);
        isRep = probs(1, STATES)[0];
        isRep0 = probs(1, STATES)[0];
        isRep1 = probs(1, STATES)[0];
        isRep2 = probs(1, STATES)[0];
        isRep0Long = probs(STATES, 1 << PB);
        distSlots = probs(DIST_STATES, 64);
        distSpecial = new short[DIST_MODEL_END - DIST_MODEL_START][];
        for (int slot = DIST_MODEL_START; slot < DIST_MODEL_END; slot++) {
            distSpecial[slot - DIST_MODEL_START] = probs(1, 1 << ((slot >>> 1) - 1))[0];
        }
        distAlign = probs(1, 1 << ALIGN_BITS)[0];
        literalProbs = probs(1 << (LC + LP), 0x300);
        matchLen = new LengthCoder();
        repLen = new LengthCoder();
    }

    private static short[][] probs(int n, int size) {
        short[][] p = new short[n][size];
        for (short[] a : p) {
            RangeEncoder.initProbs(a);
        }
        return p;
    }

    // ---- symbols ----

    private void encodeAvailable() throws IOException {
        if (!lz.isStarted()) {
            if (!lz.isBeforeLimit(0)) {
                return;
            }
            // The first symbol is always a literal.
            skip(1);
            rc.encodeBit(isMatch[state], 0, 0);
            encodeLiteralBits(literalProbs[0], lz.peekBack(readAhead), -1);
            --readAhead;
        }
        while (lz.isBeforeLimit(readAhead + 1)) {
            int len = nextSymbol();
            int posState = (lz.getCursor() - readAhead) & posMask;
            if (back == -1) {
                rc.encodeBit(isMatch[state], posState, 0);
                encodeLiteral();
            } else {
                rc.encodeBit(isMatch[state], posState, 1);
                if (back < REPS) {
                    rc.encodeBit(isRep, state, 1);
                    encodeRepMatch(back, len, posState);
                } else {
                    rc.encodeBit(isRep, state, 0);
                    encodeMatch(back - REPS, len, posState);
                }
            }
            readAhead -= len;
        }
    }

    private void encodeEndMarker() throws IOException {
        int posState = (lz.getCursor() - readAhead) & posMask;
        rc.encodeBit(isMatch[state], posState, 1);
        rc.encodeBit(isRep, state, 0);
        encodeMatch(-1, MATCH_LEN_MIN, posState);
    }

    private void encodeLiteral() throws IOException {
        int prev = lz.peekBack(1 + readAhead);
        int pos = lz.getCursor() - readAhead;
        short[] probs = literalProbs[(prev >> (8 - LC)) + ((pos & ((1 << LP) - 1)) << LC)];
        encodeLiteralBits(probs, lz.peekBack(readAhead), state < LIT_STATES ? -1 : lz.peekBack(reps[0] + 1 + readAhead));
    }

    /** A literal byte; after a match it is coded against the byte at rep0 (matchByte >= 0). */
    private void encodeLiteralBits(short[] probs, int value, int matchByte) throws IOException {
        int symbol = value | 0x100;
        if (matchByte < 0) {
            do {
                rc.encodeBit(probs, symbol >>> 8, (symbol >>> 7) & 1);
                symbol <<= 1;
            } while (symbol < 0x10000);
        } else {
            int offset = 0x100;
            do {
                matchByte <<= 1;
                int matchBit = matchByte & offset;
                rc.encodeBit(probs, offset + matchBit + (symbol >>> 8), (symbol >>> 7) & 1);
                symbol <<= 1;
                offset &= ~(matchByte ^ symbol);
            } while (symbol < 0x10000);
        }
        state = state <= 3 ? 0 : state <= 9 ? state - 3 : state - 6;
    }

    private static int getDistSlot(int dist) {
        if (dist <= DIST_MODEL_START && dist >= 0) {
            return dist;
        }
        int i = 31 - Integer.numberOfLeadingZeros(dist);
        return (i << 1) + ((dist >>> (i - 1)) & 1);
    }

    private void encodeMatch(int dist, int len, int posState) throws IOException {
        state = state < LIT_STATES ? 7 : 10;
        matchLen.encode(len, posState);
        int distSlot = getDistSlot(dist);
        int distState = len < DIST_STATES + MATCH_LEN_MIN ? len - MATCH_LEN_MIN : DIST_STATES - 1;
        encodeBitTree(distSlots[distState], distSlot);
        if (distSlot >= DIST_MODEL_START) {
            int footerBits = (distSlot >>> 1) - 1;
            int base = (2 | (distSlot & 1)) << footerBits;
            int distReduced = dist - base;
            if (distSlot < DIST_MODEL_END) {
                encodeReverseBitTree(distSpecial[distSlot - DIST_MODEL_START], distReduced);
            } else {
                rc.encodeDirectBits(distReduced >>> ALIGN_BITS, footerBits - ALIGN_BITS);
                encodeReverseBitTree(distAlign, distReduced & ((1 << ALIGN_BITS) - 1));
            }
        }
        reps[3] = reps[2];
        reps[2] = reps[1];
        reps[1] = reps[0];
        reps[0] = dist;
    }

    private void encodeRepMatch(int rep, int len, int posState) throws IOException {
        if (rep == 0) {
            rc.encodeBit(isRep0, state, 0);
            rc.encodeBit(isRep0Long[state], posState, len == 1 ? 0 : 1);
        } else {
            int dist = reps[rep];
            rc.encodeBit(isRep0, state, 1);
            if (rep == 1) {
                rc.encodeBit(isRep1, state, 0);
            } else {
                rc.encodeBit(isRep1, state, 1);
                rc.encodeBit(isRep2, state, rep - 2);
                if (rep == 3) {
                    reps[3] = reps[2];
                }
                reps[2] = reps[1];
            }
            reps[1] = reps[0];
            reps[0] = dist;
        }
        if (len == 1) {
            state = state < LIT_STATES ? 9 : 11;
        } else {
            repLen.encode(len, posState);
            state = state < LIT_STATES ? 8 : 11;
        }
    }

    private void encodeBitTree(short[] probs, int symbol) throws IOException {
        int index = 1;
        int mask = probs.length;
        do {
            mask >>>= 1;
            int bit = symbol & mask;
            rc.encodeBit(probs, index, bit);
            index <<= 1;
            if (bit != 0) {
                index |= 1;
            }
        } while (mask != 1);
    }

    private void encodeReverseBitTree(short[] probs, int symbol) throws IOException {
        int index = 1;
        symbol |= probs.length;
        do {
            int bit = symbol & 1;
            symbol >>>= 1;
            rc.encodeBit(probs, index, bit);
            index = (index << 1) | bit;
        } while (symbol != 1);
    }

    /** Match lengths 2-273: 8 low and 8 mid symbols per position state, then 256 high ones. */
    private final class LengthCoder {
        final short[] choice = probs(1, 2)[0];
        final short[][] low = probs(1 << PB, 8);
        final short[][] mid = probs(1 << PB, 8);
        final short[] high = probs(1, 256)[0];

        void encode(int len, int posState) throws IOException {
            len -= MATCH_LEN_MIN;
            if (len < 8) {
                rc.encodeBit(choice, 0, 0);
                encodeBitTree(low[posState], len);
            } else {
                rc.encodeBit(choice, 0, 1);
                len -= 8;
                if (len < 8) {
                    rc.encodeBit(choice, 1, 0);
                    encodeBitTree(mid[posState], len);
                } else {
                    rc.encodeBit(choice, 1, 1);
                    encodeBitTree(high, len - 8);
                }
            }
        }
    }

    // ---- greedy parsing ----

    private MatchSignature getMatches() {
        ++readAhead;
        return lz.findMatches();
    }

    private void skip(int len) {
        readAhead += len;
        lz.skip(len);
    }

    private static boolean changePair(int smallDist, int bigDist) {
        return smallDist < (bigDist >>> 7);
    }

    /** Picks the next symbol: sets back (-1 literal, 0-3 rep match, 4+ match at back-4) and returns its length. */
    private int nextSymbol() {
        if (readAhead == -1) {
            matches = getMatches();
        }
        back = -1;
        int avail = Math.min(lz.getAvailable(), MATCH_LEN_MAX);
        if (avail < MATCH_LEN_MIN) {
            return 1;
        }

        int bestRepLen = 0;
        int bestRepIndex = 0;
        for (int rep = 0; rep < REPS; ++rep) {
            int len = lz.countMatchingBytes(reps[rep], avail);
            if (len < MATCH_LEN_MIN) {
                continue;
            }
            if (len >= niceLen) {
                back = rep;
                skip(len - 1);
                return len;
            }
            if (len > bestRepLen) {
                bestRepIndex = rep;
                bestRepLen = len;
            }
        }

        int mainLen = 0;
        int mainDist = 0;
        if (matches.count > 0) {
            mainLen = matches.lengths[matches.count - 1];
            mainDist = matches.distances[matches.count - 1];
            if (mainLen >= niceLen) {
                back = mainDist + REPS;
                skip(mainLen - 1);
                return mainLen;
            }
            while (matches.count > 1 && mainLen == matches.lengths[matches.count - 2] + 1) {
                if (!changePair(matches.distances[matches.count - 2], mainDist)) {
                    break;
                }
                --matches.count;
                mainLen = matches.lengths[matches.count - 1];
                mainDist = matches.distances[matches.count - 1];
            }
            if (mainLen == MATCH_LEN_MIN && mainDist >= 0x80) {
                mainLen = 1;
            }
        }

        if (bestRepLen >= MATCH_LEN_MIN) {
            if (bestRepLen + 1 >= mainLen
                    || (bestRepLen + 2 >= mainLen && mainDist >= (1 << 9))
                    || (bestRepLen + 3 >= mainLen && mainDist >= (1 << 15))) {
                back = bestRepIndex;
                skip(bestRepLen - 1);
                return bestRepLen;
            }
        }

        if (mainLen < MATCH_LEN_MIN || avail <= MATCH_LEN_MIN) {
            return 1;
        }

        // Look one byte ahead: a better match there makes this position a literal.
        matches = getMatches();
        if (matches.count > 0) {
            int newLen = matches.lengths[matches.count - 1];
            int newDist = matches.distances[matches.count - 1];
            if ((newLen >= mainLen && newDist < mainDist)
                    || (newLen == mainLen + 1 && !changePair(mainDist, newDist))
                    || newLen > mainLen + 1
                    || (newLen + 1 >= mainLen && mainLen >= MATCH_LEN_MIN + 1 && changePair(newDist, mainDist))) {
                return 1;
            }
        }
        int limit = Math.max(mainLen - 1, MATCH_LEN_MIN);
        for (int rep = 0; rep < REPS; ++rep) {
            if (lz.countMatchingBytes(reps[rep], limit) == limit) {
                return 1;
            }
        }
        back = mainDist + REPS;
        skip(mainLen - 2);
        return mainLen;
    }
}
