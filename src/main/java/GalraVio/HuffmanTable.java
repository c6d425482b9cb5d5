package GalraVio;

/**
 * Two-level lookup table for canonical prefix codes: nine bits index the first level, and longer
 * codes of up to 15 bits follow a pointer to a second-level block.
 */
class HuffmanTable {

  /*
   * The huffman table, as an array of shorts.  negative entries represent
   * a pointer (to the subtable) of the negative of that value.  Otherwise
   * it represents the decoded value and the number of bits used.   
   */
  private short[] table;

  /**
   * Constructs a fixed huffman table
   */
  static HuffmanTable fixedLitLenTable() {
    try {
      // 288 literal/length symbols: 0-143 use 8 bits, 144-255 use 9, 256-279 use 7 and 280-287 use
      // 8, the fixed table of DEFLATE.
      byte[] bLengths = new byte[288];
      
      for (int i=0; i< 144; i++)
        bLengths[i] = 8;
      
      for (int i=144; i<256; i++)
        bLengths[i] = 9;
      
      for (int i = 256; i < 280; i++)
        bLengths[i] = 7;
      
      for (int i=280; i< 288; i++)
        bLengths[i] = 8;

      return new HuffmanTable(bLengths);    
    } catch (PacketException ex) {
      // Error 101 means the lengths do not form a complete code; here it yields null rather than
      // an exception.
      if (ex.getCode() == 101) {
        return null;
      } else {
        throw ex;
      }
    }
  }    

  /**
   * Constructs a fixed huffman table
   */
  static HuffmanTable fixedDistTable() {
    try {
      // All 32 distance symbols use 5 bits.
      byte[] bLengths = new byte[32];
      for (int i=0; i<32; i++)
        bLengths[i] = 5;
        
      return new HuffmanTable(bLengths);
    } catch (PacketException ex) {
      if (ex.getCode() == 101) {
        return null;
      } else {
        throw ex;
      }
    }      
  }
  
  /**
   * constructor for HuffmanTable
   *  
   * @param bLengths the bitlengths
   * @throws PacketException
   */
  HuffmanTable(byte[] bLengths) throws PacketException {
    buildTable(bLengths);
  }
  
  /**
   * Calculates the table.  
   */
  private void buildTable(byte[] bLengths)  throws PacketException {
    int[] bCounts = new int[16]; 
    
    /* Initialize unused */
    for (int i=0; i<16; i++)
      bCounts[i] = 0;
      
    int[] bCodes = new int[16];
    
    /* Initialize unused */
    for (int i=0; i<16; i++)
      bCodes[i] = 0;
    
    for (int i=0; i<bLengths.length; i++) {
      // Length 0 means the symbol is unused. Lengths must be 0-15, or bCounts is indexed out of
      // range.
      if (bLengths[i] > 0)
        bCounts[bLengths[i]]++;
    }
    
    /*
     * Compute the first code of each length (left aligned to 16 bits)
     * and the room needed for the second-level entries.
     */
    int start = 0;
    // The first level has 512 entries; the second-level block sizes are added after it.
    int tableLen = 1 << 9;
    for (int i=1; i<=15; i++) {
      bCodes[i] = start;      
      // Codes are left-aligned to 16 bits, so each code of length i takes 2^(16-i) of the space. A
      // full code makes start reach exactly 65536.
      start += bCounts[i] << (16 - i);
      if (i>=10) {
        // For lengths 10-15, space is added for each new 9-bit prefix, sized 2^(i-9) per prefix.
        tableLen += (start & 0x1ff80)
                            - (bCodes[i] & 0x1ff80) >> (16 - i);
      }
    }
        
    // The low 15 bits must be zero, or the lengths leave gaps or overflow. An all-zero input also
    // passes this check.
    if ((start & 0x7fff) != 0) {
      throw new PacketException(101, "Code lengths don't add up ");
    }
      
    table = new short[tableLen];
    
    /*
     * Reserve the second-level tables, starting with the longest codes,
     * and store pointers to them in the first-level table.
     */
    int positionSecondTable = 1<<9;
    for (int bitlen=15; bitlen>=10; bitlen--) {
      int end = start & 0x1ff80;
      start -= bCounts[bitlen] << (16 - bitlen);
      for (int code = start & 0x1ff80; code < end; code += 128) {
        // A pointer entry holds the negated block offset shifted left by 4, with the block's bit
        // width in the low 4 bits. Longest lengths come first, so a shared prefix gets the widest
        // block.
        table[BitOrder.reverse(code)] = (short) (-positionSecondTable << 4 | bitlen);
        positionSecondTable += 1 << (bitlen - 9);
      }
    }
  
    /*
     * Now fill in all the remaining values:
     */
    for (int i=0; i<bLengths.length; i++) {
      final int bThisLen = bLengths[i];
      if (bThisLen != 0) {
        final int code = bCodes[bThisLen];
        // Bits are reversed because input bits are read least-significant first.
        int pos = BitOrder.reverse(code);
        if (bThisLen <= 9) {
          /*
           * Fill the next entries until the table is full.
           */
          do {
            // Each entry holds the symbol shifted left by 4, with its code length in the low 4
            // bits.
            table[pos] = (short) (i << 4 | bThisLen);
            // Every index whose low bThisLen bits match the code is filled. For example, a 7-bit
            // code fills 4 of the 512 slots.
            pos += (1<<bThisLen);
          } while (pos<(1<<9));
        } else {
          /*
           * Follow the pointer into the second table, where the
           * remaining bits are used.
           */
          final short pointer = table[pos & 0x1ff];
          int secondTableEnd = 1 << (pointer & 0xf);
          int secondTableOffset = -(pointer >> 4);
          do {
            // Bits above the first nine index within the second-level block.
            table[secondTableOffset | pos >> 9] = (short) (i << 4 | bThisLen);
            pos += 1 << bThisLen;
          } while (pos < secondTableEnd);
        }
              
        // Moves on to the next code of this length, in canonical order.
        bCodes[bThisLen] = code + (1 << (16 - bThisLen));
      }
    }
  }

  /**
   * Gets the next symbol.
   */
  public int decode(BitInput input){
    
    /*
     * Try the fast path first, if we have enough bits available.
     */
    int lookahead;
    int bits = 9;
    // peekBits returns a negative value when fewer than nine bits are available.
    if ((lookahead = input.peekBits(bits)) >= 0) {
      
      final short s = table[lookahead];
      if (s >= 0) {
        int field = s & 15;  
        
        input.dropBits(field);
        return (s>>4);
      } else {
        int secondTableOffset = -(s>>4);
        bits = s & 15;
        if ((lookahead = input.peekBits(bits)) >= 0) {
          bits = table[secondTableOffset | (lookahead>>9)];
          int field = bits & 15;

          input.dropBits(field);
          return (bits >> 4);
        } else {
          // Near the end of input, the available bits are used; an entry that needs more bits than
          // remain gives -1.
          bits = input.availableBits();
          lookahead = input.peekBits(bits);
          final short s2 = table[secondTableOffset | (lookahead>>9)];
          /*
           * A greater value indicates, that we need more bits than there are
           * available.  So return failure, i.e. -1.  Otherwise we have a valid
           * code.  
           */                
          if ((s2 & 15) > bits)
            return -1;

          int field = s2 & 15;
          
          input.dropBits(field);
          return (s2 >> 4);
        }
      }
    }
    else {
      int bitsAv = input.availableBits();
      lookahead = input.peekBits(bitsAv);
      short symbol = table[lookahead];
      // A pointer entry, or a code longer than the remaining bits, cannot be decoded from the
      // remaining input, so -1 is returned.
      if ((symbol>= 0) && ((symbol & 15) <= bitsAv)) {
        int field = symbol & 15;
        input.dropBits(field);
        return (symbol >> 4);
      }
      else
        return -1;
    }
  }  
}
