/*
 * Binary range encoder. encodeBit codes a bit against an adaptive 11-bit probability and updates
 * it; encodeDirectBits codes bits at a fixed one-half probability. Both renormalize through
 * shiftLow whenever range falls below 2^24. resetState must run before encoding and
 * setOutputStream before any byte is written; flushCache drains pending bytes at the end. Static
 * price functions give approximate bit costs from a lookup table.
 */
package GalraVio;

import java.io.IOException;
import java.io.OutputStream;

public class RangeEncoder {
  OutputStream out;
  long low;
  int range;
  int cacheSize;
  int cache;

  long flushedBytes;
  
  public void setOutputStream(OutputStream aStream) {
    out = aStream;
  }

  public void clearStream() {
     out = null;
  }

  public void resetState() {
    flushedBytes = 0;
    low = 0;
    range = -1;
    cacheSize = 1;
    cache = 0;
  }
  
  public void flushCache() throws IOException {
    // shiftLow must be called 5 times to flush its internal cache
    for(int i = 0; i < 5; i++) {
      shiftLow();
    }
  }

  public void flushStream() throws IOException {
    out.flush();
  }

  public void shiftLow() throws IOException {
    int lowHi = (int)(low >>> 32);
    // The top byte is held in cache, with cacheSize - 1 pending 0xFF bytes, until it is known
    // whether a carry into bit 32 of low (lowHi) must increment it.
    if (lowHi != 0 || low < 0xFF000000L) {
      flushedBytes += cacheSize;
      int temp = cache;
      do {
        out.write(temp + lowHi);
        temp = 0xFF;
      } while (--cacheSize != 0);
      cache = (int)(low) >>> 24;
    }
    cacheSize++;
    low = (low & 0x00FFFFFFL) << 8;
  }

  public void encodeDirectBits(int value, int numTotalBits) throws IOException {
    for (int i = numTotalBits - 1; i >= 0; i--) {
      range >>>= 1;
      if (((value >>> i) & 1) == 1)
        low += range;
      if ((range & 0xFF000000) == 0) {
        range <<= 8;
        shiftLow();
      }
    }
  }

  public long getProcessedSize() {
    // The 4 counts the bytes still inside low; flushCache's five shiftLow calls emit the cache
    // plus those four.
    return cacheSize + flushedBytes + 4;
  }

  public static void initProbs(short[] probs) {
    for (int i = 0; i < probs.length; i++)
      probs[i] = (1 << 10);
  }

  public void encodeBit(short[] probs, int index, int symbol) throws IOException {
    short prob = probs[index];
    int newBound = (range >>> 11) * prob;
    if (symbol == 0) {
      range = newBound;
      // A 0 moves the probability 1/32 of the way toward 2048; for example, 1024 becomes 1056, and
      // a 1 would give 992.
      probs[index] = (short) (prob + ((1 << 11) - prob >>> 5));
    } else {
      low += newBound & 0xFFFFFFFFL;
      range -= newBound;
      probs[index] = (short) (prob - (prob >>> 5));
    }

    if ((range & 0xFF000000) == 0) {
      range <<= 8;
      shiftLow();
    }
  }
  
  private static final int kNumPriceReducingBits = 2, kNumPriceShiftBits = 6, kNumBitModelTotalBits = 11;
  
  public static int getPriceMatched(int prob, int symbol) {
    // For symbol 0 the index is prob; for symbol 1, (prob - 1) ^ -1 equals -prob, masked to 2048 -
    // prob, matching getPrice1.
    return priceTable[((prob - symbol ^ -symbol) & ((1 << kNumBitModelTotalBits) - 1)) >>> kNumPriceReducingBits];
  }
  
  public static int getPrice0(int prob) {
    return priceTable[prob >>> kNumPriceReducingBits];
  }

  public static int getPrice1(int prob) {
    return priceTable[((1 << kNumBitModelTotalBits) - prob) >>> kNumPriceReducingBits];
  }
    
  /**
   * 2048 >>> 2 gives 512 entries, one per group of four probabilities.
   */
  private static final int[] priceTable = new int[1 << kNumBitModelTotalBits >>> kNumPriceReducingBits];
    
  static {
    int kNumBits = kNumBitModelTotalBits - kNumPriceReducingBits;
    for (int i = kNumBits - 1; i >= 0; i--) {
      int start = 1 << kNumBits - i - 1, end = 1 << kNumBits - i;
      for (int j = start; j < end; j++)
        priceTable[j] = ((i << kNumPriceShiftBits) + (end - j << kNumPriceShiftBits >>> (kNumBits - i - 1)));
    }
  }
}
