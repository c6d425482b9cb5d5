/*
 * Keeps a sliding byte window for match searching: dictionary history sits behind the cursor and
 * look-ahead input sits ahead of it. fillBuffer appends input and shifts the window down when the
 * cursor nears the end of the buffer. posLimit keeps the cursor afterSize bytes short of the
 * written data until finishInput or setLimitToEnd lifts that limit. Subclasses supply findMatches
 * and skip. When advanceAndGetAvailable finds too little input, it counts the position in
 * pendingSkip, and that skip is replayed once more input arrives or input is finished. Call
 * loadDictionary before anything else; fillBuffer must not follow finishInput.
 */
package GalraVio;

import java.io.IOException;
import java.io.OutputStream;

public abstract class MatchFinder {
    /**
     * Bytes kept behind the cursor when the window slides, dictionary plus extra.
     */
    private final int beforeSize;
    /**
     * Look-ahead the cursor must keep ahead of itself until input is finished.
     */
    private final int afterSize;
    final int matchLenLimit;
    final int depthLimit;
    final byte[] buffer;
    /**
     * Stays -1 until the first position is consumed; isStarted tests exactly this.
     */
    int cursor = -1;
    /**
     * Highest position the cursor may reach; stays -1 until afterSize bytes have been written.
     */
    private int posLimit = -1;
    private boolean finishing = false;
    private int writePos = 0;
    /**
     * Positions the cursor passed while input was short; they are handed to skip later.
     */
    private int pendingSkip = 0;

    /**
     * Subtracts amount from every entry, and any entry at or below amount becomes 0. Example: {5,
     * 20} with amount 10 becomes {0, 10}.
     */
    static void decrementClamped(int[] items, int amount) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] <= amount)
                items[i] = 0;
            else
                items[i] -= amount;
        }
    }

    /**
     * Example: dictSize 1048576, no extras and matchLenLimit 273 gives 1048576 + 273 + min(786432,
     * 536870912) = 1835281 bytes. The last term is headroom so slides happen less often, and it is
     * capped at 536870912.
     */
    private static int computeBufferSize(int dictSize, int beforeExtra, int afterExtra, int matchLenLimit) {
        return beforeExtra + dictSize + (afterExtra + matchLenLimit) + Math.min(dictSize / 2 + 262144, 536870912);
    }

    /**
     * mfMethod 4 picks the hash-chain finder and 20 the binary-tree finder; any other value throws
     * IllegalArgumentException.
     */
    public static MatchFinder createMatchFinder(int dictSize, int beforeExtra, int afterExtra, int depthLimit,
            int matchLenLimit, int mfMethod, int searchDepth) {
        switch (mfMethod) {
            case 4:
                return new HashChainMatchFinder(dictSize, beforeExtra, afterExtra, depthLimit, matchLenLimit,
                        searchDepth);
            case 20:
                return new BinaryTreeMatchFinder(dictSize, beforeExtra, afterExtra, depthLimit, matchLenLimit,
                        searchDepth);
        }
        throw new IllegalArgumentException();
    }

    MatchFinder(int dictSize, int beforeExtra, int afterExtra, int depthLimit, int matchLenLimit) {
        this.buffer = new byte[computeBufferSize(dictSize, beforeExtra, afterExtra, matchLenLimit)];
        this.beforeSize = beforeExtra + dictSize;
        this.afterSize = afterExtra + matchLenLimit;

        this.matchLenLimit = matchLenLimit;
        this.depthLimit = depthLimit;
    }

    /**
     * Only valid on a fresh finder. It keeps the last dictSize bytes of the preset (a 100-byte
     * preset with dictSize 64 copies bytes 36 to 99) and skips over them so they serve as history
     * only.
     */
    public void loadDictionary(int dictSize, byte[] presetDict) {
        assert !isStarted();
        assert writePos == 0;
        if (presetDict != null) {
            int len = Math.min(presetDict.length, dictSize);
            System.arraycopy(presetDict, presetDict.length - len, buffer, 0, len);
            writePos += len;
            skip(len);
        }
    }

    private void slideWindow() {
        // Rounded down to a multiple of 16 and still keeps at least beforeSize bytes before
        // cursor+1. Example: cursor 1000 and beforeSize 100 give 901 & ~15 = 896, so the cursor
        // becomes 104.
        int moveOffset = ((cursor + 1 - beforeSize) & ~0xf);
        int moveCount = writePos - moveOffset;

        System.arraycopy(buffer, moveOffset, buffer, 0, moveCount);

        cursor -= moveOffset;
        posLimit -= moveOffset;
        writePos -= moveOffset;
    }

    public int fillBuffer(byte[] src, int off, int len) {
        assert !finishing;
        // Slides only once the cursor has moved into the last afterSize bytes of the buffer.
        if (cursor >= buffer.length - afterSize) {
            slideWindow();
        }
        // Input is clipped to the free space; the return value tells the caller how much was
        // taken, so the rest must be passed again.
        if (len > buffer.length - writePos) {
            len = buffer.length - writePos;
        }
        System.arraycopy(src, off, buffer, writePos, len);
        writePos += len;
        // Leaves afterSize bytes of look-ahead beyond the new limit.
        if (writePos >= afterSize) {
            posLimit = writePos - afterSize;
        }
        if (pendingSkip > 0 && cursor < posLimit) {
            // The cursor is rewound first because advanceAndGetAvailable already moved it for each
            // pending position, and skip moves it forward again. The assert checks that progress
            // was made.
            cursor -= pendingSkip;
            int newPendingSkip = pendingSkip;
            pendingSkip = 0;
            skip(newPendingSkip);
            assert pendingSkip < newPendingSkip;
        }
        return len;
    }

    public boolean isStarted() {
        return cursor != -1;
    }

    /**
     * Lets the cursor reach the last written byte without marking input finished, so fillBuffer
     * may still be called.
     */
    public void setLimitToEnd() {
        posLimit = writePos - 1;
    }

    /**
     * Same limit as setLimitToEnd, and finishing also lets advanceAndGetAvailable accept a short
     * tail. Pending positions are replayed straight away.
     */
    public void finishInput() {
        posLimit = writePos - 1;
        finishing = true;
        if (pendingSkip > 0 && cursor < posLimit) {
            cursor -= pendingSkip;
            int newPendingSkip = pendingSkip;
            pendingSkip = 0;
            skip(newPendingSkip);
            assert pendingSkip < newPendingSkip;
        }
    }

    public boolean isBeforeLimit(int posDelta) {
        return cursor - posDelta < posLimit;
    }

    /**
     * Writes len bytes starting offset bytes before the byte after the cursor.
     */
    public void copyTo(OutputStream dst, int offset, int len) throws IOException {
        dst.write(buffer, cursor + 1 - offset, len);
    }

    public int getAvailable() {
        assert isStarted();
        return writePos - cursor;
    }

    public int getCursor() {
        return cursor;
    }

    /**
     * Reads bytes as unsigned 0 to 255; back 0 is the byte at the cursor.
     */
    public int peekBack(int back) {
        return ((int) buffer[cursor - back]) & 0xff;
    }

    public int peekAt(int extraOffset, int back) {
        return ((int) buffer[cursor + extraOffset - back]) & 0xff;
    }

    /**
     * Compares the bytes from the cursor with those dist+1 earlier, so dist 0 means the previous
     * byte. The loop does no bounds check, so maxLen must not exceed the available bytes;
     * matchesSignature clamps it with getAvailable.
     */
    public int countMatchingBytes(int dist, int maxLen) {
        int i;
        int diffPos = cursor - dist - 1;
        for (i = 0; i < maxLen && buffer[cursor + i] == buffer[diffPos + i]; i++)
            ;
        return i;
    }

    public int countMatchingBytesAt(int offset, int dist, int maxLen) {
        int i;
        int absDiff = cursor + offset - dist - 1;
        int absCur = cursor + offset;
        for (i = 0; i < maxLen && buffer[absCur + i] == buffer[absDiff + i]; i++)
            ;
        return i;
    }

    /**
     * True only if every recorded distance still gives exactly its recorded length, capped by the
     * available bytes and matchLenLimit; an empty signature gives true.
     */
    public boolean matchesSignature(MatchSignature sig) {
        int availablePlus = Math.min(getAvailable(), matchLenLimit);
        for (int i = 0; i < sig.count; i++) {
            if (countMatchingBytes(sig.distances[i], availablePlus) != sig.lengths[i])
                return false;
        }
        return true;
    }

    int advanceAndGetAvailable(int matches, int longestMatchLength) {
        assert matches >= longestMatchLength;
        cursor++;
        int available = writePos - cursor;
        // The position is deferred when fewer than `matches` bytes remain, unless input is
        // finishing and at least longestMatchLength bytes remain. Example: matches 4, longest 2, 3
        // bytes left returns 3 when finishing; otherwise it returns 0 and pendingSkip grows by
        // one.
        if (available < matches && (available < longestMatchLength || !finishing)) {
            pendingSkip++;
            available = 0;
        }
        return available;
    }

    public abstract MatchSignature findMatches();

    public abstract void skip(int num);
}
