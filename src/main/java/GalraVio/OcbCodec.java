/*
 * Authenticated block-cipher encryption built on AesEngine and a shared AeadCipher.State. init
 * expands the key, derives lStar, lDollar and the first table entry, sets the starting offset from
 * the nonce and absorbs any associated data. processFullBlocks then handles whole 16-byte blocks,
 * and doFinal processes what is left and writes the tag. The state carries running offsets,
 * checksums and block counters between calls, so these steps must run in that order on one state.
 */
package GalraVio;

public class OcbCodec extends AeadCipher {
    public OcbCodec() throws CryptoException {
    }

    static void init(AeadCipher.State state, boolean encrypting, byte[] key, byte[] nonce, byte[] aad, int tagBits) {
        state.encrypting = encrypting;
        // A 128-bit tag gives tagLength 16, the number of tag bytes copied out at the end.
        state.tagLength = tagBits / 8;
        state.encryptKeys = new int[64];
        state.decryptKeys = new int[64];
        state.rounds = AesEngine.expandKey(key, 0, key.length, state.encryptKeys, state.decryptKeys);
        if (encrypting) {
            // When encrypting, the decryption key slot is filled with the encryption schedule, so
            // processBlock can use decryptKeys for the block step in both directions.
            System.arraycopy(state.encryptKeys, 0, state.decryptKeys, 0, 64);
        }

        state.lStar = new byte[16];
        // lStar is the encryption of an all-zero block; lDollar is its doubling, and the table
        // starts with the doubling of lDollar.
        AesEngine.encryptBlock(state.lStar, state.encryptKeys, state.rounds);
        mulXInto(state.lStar, 0, state.lDollar);
        state.lTable = new ByteArrayBuilder();
        mulXInto(state.lDollar, 0, state.block);
        state.lTable.append(state.block);
        deriveJ0(nonce, state);
        // The low six bits of the nonce select the bit position inside the stretched key.
        extractBits(nonce[nonce.length - 1] & 63, state);
        state.checksum = new byte[16];
        state.aadSum = new byte[16];
        state.aadOffset = new byte[16];
        state.aadBlock = new byte[16];
        state.aadLength = 0;
        state.aadBlocks = 0L;
        state.blocks = 0L;
        if (aad != null) {
            absorb(aad, state);
        }

    }

    static void absorb(byte[] aad, AeadCipher.State state) {
        for(int i = 0; i < aad.length; ++i) {
            // Associated data is buffered into aadBlock; each time 16 bytes collect they are
            // folded into aadSum and the buffer restarts, leaving any partial block for doFinal.
            state.aadBlock[state.aadLength] = aad[i];
            ++state.aadLength;
            if (state.aadLength == 16) {
                flushAadBlock(state);
            }
        }

    }

    static void processFullBlocks(AeadCipher.State state, byte[] input, int inputOffset, int length, byte[] output, int outputOffset) {
        int blockCount = length / 16;

        for(int i = 0; i < blockCount; ++i) {
            System.arraycopy(input, inputOffset + i * 16, state.block, 0, 16);
            processBlock(state, state.block);
            System.arraycopy(state.block, 0, output, outputOffset + i * 16, 16);
        }

    }

    static void processBlock(AeadCipher.State state, byte[] block) {
        // On encryption the checksum absorbs the plaintext before the block is changed; on
        // decryption it absorbs the recovered plaintext afterwards.
        if (state.encrypting) {
            xorBlock(state.checksum, block, 0);
        }

        ++state.blocks;
        // The offset update uses the table entry chosen by the count of trailing zero bits in the
        // block number: blocks 1, 2, 3 and 4 use entries 0, 1, 0 and 2.
        int zeros = trailingZeros(state.blocks);
        int tableOffset = ensureKeystream(zeros, state);
        xorBlock(state.offset, state.lTable.getBuffer(), tableOffset);
        xorBlock(block, state.offset, 0);
        if (state.encrypting) {
            AesEngine.encryptBlock(block, state.decryptKeys, state.rounds);
            xorBlock(block, state.offset, 0);
        } else {
            AesEngine.decryptBlock(block, state.decryptKeys, state.rounds);
            xorBlock(block, state.offset, 0);
            xorBlock(state.checksum, block, 0);
        }

    }

    static void doFinal(AeadCipher.State state, byte[] data, byte[] tag) throws CryptoException {
        int length = data.length;
        // Longer input is split: whole blocks go through processFullBlocks, and the remaining 0 to
        // 15 bytes recurse into this method, which computes the tag; the result is copied back in
        // place.
        if (length >= 16) {
            int remainder = length % 16;
            int fullLength = length - remainder;
            processFullBlocks(state, data, 0, fullLength, data, 0);
            byte[] tail = new byte[remainder];
            System.arraycopy(data, fullLength, tail, 0, remainder);
            doFinal(state, tail, tag);
            System.arraycopy(tail, 0, data, fullLength, remainder);
        } else {
            // A partial associated-data block is padded and folded in, with lStar as its offset
            // step.
            if (state.aadLength > 0) {
                padBlock(state.aadBlock, state.aadLength);
                ghashUpdate(state.lStar, 0, state);
            }

            if (length > 0) {
                byte[] padded = new byte[16];
                if (length >= 16) {
                    throw new CryptoException("Invalid arg: data");
                }

                System.arraycopy(data, 0, padded, 0, length);
                if (state.encrypting) {
                    padBlock(padded, length);
                    xorBlock(state.checksum, padded, 0);
                }

                // The last partial block is XORed with a pad made by encrypting offset XOR lStar,
                // instead of going through the block cipher itself.
                xorBlock(state.offset, state.lStar, 0);
                byte[] pad = new byte[16];
                System.arraycopy(state.offset, 0, pad, 0, pad.length);
                AesEngine.encryptBlock(pad, state.encryptKeys, state.rounds);
                xorBlock(padded, pad, 0);
                System.arraycopy(padded, 0, data, 0, length);
                if (!state.encrypting) {
                    padBlock(padded, length);
                    xorBlock(state.checksum, padded, 0);
                }
            }

            // Tag: checksum XOR offset XOR lDollar, encrypted, then XOR the associated-data sum;
            // only the first tagLength bytes are kept.
            xorBlock(state.checksum, state.offset, 0);
            xorBlock(state.checksum, state.lDollar, 0);
            AesEngine.encryptBlock(state.checksum, state.encryptKeys, state.rounds);
            xorBlock(state.checksum, state.aadSum, 0);
            System.arraycopy(state.checksum, 0, tag, 0, state.tagLength);
        }

    }

    private static void flushAadBlock(AeadCipher.State state) {
        ++state.aadBlocks;
        int zeros = trailingZeros(state.aadBlocks);
        int tableOffset = ensureKeystream(zeros, state);
        mixLength(tableOffset, state);
        state.aadLength = 0;
    }

    private static void mixLength(int tableOffset, AeadCipher.State state) {
        ghashUpdate(state.lTable.getBuffer(), tableOffset, state);
    }

    private static void ghashUpdate(byte[] source, int offset, AeadCipher.State state) {
        xorBlock(state.aadOffset, source, offset);
        xorBlock(state.aadBlock, state.aadOffset, 0);
        AesEngine.encryptBlock(state.aadBlock, state.encryptKeys, state.rounds);
        xorBlock(state.aadSum, state.aadBlock, 0);
    }

    // Extends the doubled-key table up to the given index and returns that entry's byte offset.
    private static int ensureKeystream(int index, AeadCipher.State state) {
        // Each table entry is 16 bytes, so the entry count is size / 16, and each missing entry is
        // the doubling of the one before it. Asking for index 2 with one entry present appends
        // entries 1 and 2 and returns offset 32.
        int first = state.lTable.size() >> 4;
        byte[] next = new byte[16];

        for(int i = first; i <= index; ++i) {
            mulXInto(state.lTable.getBuffer(), (i << 4) - 16, next);
            state.lTable.append(next);
        }

        return index << 4;
    }

    private static void extractBits(int bottom, AeadCipher.State state) {
        // bottom ranges from 0 to 63. For bottom 13, reading starts at byte 1 with a shift of 5,
        // and each output byte is stretch[p] shifted left 5 OR stretch[p+1] shifted right 3.
        int shift = bottom % 8;
        int position = bottom / 8;
        if (shift == 0) {
            System.arraycopy(state.stretch, position, state.offsetBits, 0, 16);
        } else {
            for(int i = 0; i < 16; ++i) {
                int high = state.stretch[position] & 255;
                ++position;
                int low = state.stretch[position] & 255;
                state.offsetBits[i] = (byte)(high << shift | low >>> 8 - shift);
            }
        }

        System.arraycopy(state.offsetBits, 0, state.offset, 0, 16);
    }

    private static void deriveJ0(byte[] nonce, AeadCipher.State state) {
        byte[] top = new byte[16];
        // The nonce is right-aligned in a 16-byte block. A 1 bit is set in the byte just before
        // it, the tag length goes into byte 0, and the low six bits of the last byte are cleared
        // before encryption.
        System.arraycopy(nonce, 0, top, top.length - nonce.length, nonce.length);
        top[0] = (byte)(state.tagLength << 4);
        top[15 - nonce.length] |= 1;
        top[15] &= 0xc0;
        AesEngine.encryptBlock(top, state.encryptKeys, state.rounds);
        System.arraycopy(top, 0, state.stretch, 0, 16);

        // stretch gets the 16 encrypted bytes followed by 8 bytes made by XORing neighbouring
        // bytes, 24 bytes in all, enough for any shift from 0 to 63 bits in extractBits.
        for(int i = 0; i < 8; ++i) {
            state.stretch[16 + i] = (byte)(top[i] ^ top[i + 1]);
        }

    }

    private static void padBlock(byte[] block, int length) {
        // -128 is the byte 0x80: a single 1 bit right after the data, followed by zero bytes up to
        // 16.
        block[length] = -128;
        ++length;
        for (; length < 16; ++length) {
            block[length] = 0;
        }

    }

    private static void mulXInto(byte[] source, int offset, byte[] target) {
        int carry = shiftLeft(source, offset, target);
        // Shifts the 16 bytes left by one bit and, when a bit falls off the top, XORs 135 into the
        // last byte. With carry 1 the shift amount is 0 and 135 applies; with carry 0 it is 8 and
        // the XOR value becomes 0.
        target[15] ^= (byte)(135 >>> (1 - carry << 3));
    }

    private static int shiftLeft(byte[] source, int offset, byte[] target) {
        int carry = 0;
        int i = 15;

        while(i >= 0) {
            int value = source[offset + i] & 255;
            // Walks from the last byte to the first, so each byte receives the top bit of the byte
            // after it.
            target[i] = (byte)(value << 1 | carry);
            --i;
            carry = value >>> 7 & 1;
        }

        return carry;
    }

    private static void xorBlock(byte[] target, byte[] source, int offset) {
        int i = 15;

        while(i >= 0) {
            target[i] ^= source[offset + i];
            --i;
        }

    }

    private static int trailingZeros(long value) {
        // Returns 64 for zero; otherwise it counts the low zero bits, so 12 gives 2.
        if (value == 0L) {
            return 64;
        } else {
            int count;
            for(count = 0; (value & 1L) == 0L; value >>>= 1) {
                ++count;
            }

            return count;
        }
    }
}
