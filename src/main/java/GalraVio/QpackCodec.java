/*
 * Encodes header lists into QPACK field sections and decodes them back, using one static table for
 * both directions and a separate dynamic table for each. encodeHeaders looks fields up in the
 * static table and encoderTable, writes table inserts to the encoder stream output, and writes the
 * section prefix plus field lines to the header block. processEncoderInstructions applies the
 * peer's encoder stream to decoderTable and reports new inserts. decodeHeaders resolves dynamic
 * references against whatever decoderTable holds at that moment, so inserts a section relies on
 * must be processed first.
 */
package GalraVio;

import java.util.Vector;

// QPACK header compression: encodes and decodes field sections and handles encoder stream instructions.
class QpackCodec
{
    private Logger logger = null;
    /**
     * When set, every string the encoder writes is Huffman coded and flagged as such; decoding
     * reads the flag from each string instead.
     */
    private boolean huffman = false;

    private QpackTable staticTable = new QpackTable(false);
    private QpackTable encoderTable = new QpackTable(true);
    private QpackTable decoderTable = new QpackTable(true);

    /**
     * Local limits, used to check the peer's capacity instruction and to rebuild a section's
     * required insert count; a zero capacity skips the capacity check.
     */
    private long maxTableCapacity = 0;
    private long maxBlockedStreams = 0;

    /**
     * Remote limits; only the capacity is read, to wrap the encoded required insert count in
     * encodeHeaders.
     */
    private long remoteMaxTableCapacity = 0;
    private long remoteMaxBlockedStreams = 0;

    public QpackCodec(Logger logger)
    {
        this.logger = logger;
    }

    /**
     * isLocal picks which pair is replaced; both values are stored as given.
     */
    public void setTableLimits(boolean isLocal, long maxTableCapacity, long maxBlockedStreams)
    {
        if(isLocal)
        {
            this.maxTableCapacity = maxTableCapacity;
            this.maxBlockedStreams = maxBlockedStreams;
        }
        else
        {
            this.remoteMaxTableCapacity = maxTableCapacity;
            this.remoteMaxBlockedStreams = maxBlockedStreams;
        }
    }

    // =========================================================================
    // Public encoder API
    // =========================================================================

    public void encodeHeaders(Vector headers, ByteStream encoderStreamOutput, ByteStream headerBlockOutput)
    {
        ByteStream encoderInstructions = new ByteStream();
        ByteStream fieldLines = new ByteStream();
        ByteStream prefix = new ByteStream();

        // The insert count at entry serves as the section's base: dynamic indexes below it are
        // written relative to it, and higher ones in post-base form. With 5 inserts, index 3 is
        // written as relative 1 and index 6 as post-base 1.
        long requiredInsertCount = encoderTable.getInsertCount();
        long maxAbsoluteIndex = -1;

        // headers alternates name and value. Names are lowercased before lookup and output; values
        // are kept as they are.
        for(int i = 0; i < headers.size(); i+=2)
        {
            String key = ((String)headers.get(i)).toLowerCase();
            String value = (String)headers.get(i+1);

            int dynamicTableIndex = -1;
            int dynamicTableNameIndex = -1;
            int staticTableIndex = -1;
            int staticTableNameIndex = -1;

            // Check if entire field exists in the static table
            staticTableIndex = staticTable.indexOf(key, value);

            // A full static match needs no table state, so it is written at once and affects
            // neither maxAbsoluteIndex nor the prefix.
            if(staticTableIndex >= 0)
            {
                encodeIndexedField(fieldLines, true, staticTableIndex, -1);
                continue;
            }

            // Check if entire field exists in the dynamic table
            dynamicTableIndex = encoderTable.indexOf(key, value);

            // Check if name exists in the static or dynamic table
            if(dynamicTableIndex < 0)
            {
                // The dynamic table is searched for the name only when the static table lacks it,
                // so at most one of the two name indexes is ever set.
                staticTableNameIndex = staticTable.indexOfName(key);

                if(staticTableNameIndex < 0)
                    dynamicTableNameIndex = encoderTable.indexOfName(key);

                // Insert the field into the dynamic table when allowed
                if(shouldNeverIndex(key, value))
                {
                    boolean inserted = encoderTable.canInsert(key, value);

                    if(inserted)
                    {
                        // Send the insert instruction on the encoder stream
                        encodeHeaderField(encoderInstructions, staticTableNameIndex, dynamicTableNameIndex, key, value, huffman);

                        // Insert and take the new dynamic table index
                        dynamicTableIndex = encoderTable.insert(key, value);
                    }
                }
            }

            if(dynamicTableIndex >= 0)
            {
                // maxAbsoluteIndex tracks the highest dynamic entry referenced; the prefix's
                // required insert count is that index plus one.
                if(dynamicTableIndex > maxAbsoluteIndex)
                    maxAbsoluteIndex = dynamicTableIndex;

                encodeIndexedField(fieldLines, false, dynamicTableIndex, requiredInsertCount);
            }
            // Not found in the dynamic table, encode either with name reference or literal
            else
            {
                if(dynamicTableNameIndex >= 0)
                {
                    encodeNameRefField(fieldLines, false, dynamicTableNameIndex, requiredInsertCount, value, huffman);

                    if(dynamicTableNameIndex > maxAbsoluteIndex)
                        maxAbsoluteIndex = dynamicTableNameIndex;
                }
                else if(staticTableNameIndex >= 0)
                {
                    encodeNameRefField(fieldLines, true, staticTableNameIndex, -1, value, huffman);
                }
                else
                {
                    encodeLiteralNameField(fieldLines, key, value, huffman);
                }
            }
        }

        // Encode the prefix once we know the exact RequiredInsertCount
        if(maxAbsoluteIndex < 0)
        {
            // 0,0
            encodeInteger(prefix, 0, 0, 8);
            encodeInteger(prefix, 0, 0, 7);
        }
        else
        {
            // The count is wrapped as (count mod 2*MaxEntries)+1, where MaxEntries is the remote
            // capacity / 32. Capacity 4096 gives a range of 256, and highest index 9 gives count
            // 10, which is written as 11.
            encodeInteger(prefix, 0, ((maxAbsoluteIndex + 1) % (2 * (remoteMaxTableCapacity / 32))) + 1, 8);

            // Sign bit and delta base
            if(requiredInsertCount >= maxAbsoluteIndex + 1)
            {
                // With the sign clear, the delta is base minus count: base 12 and count 10 write
                // 2. Otherwise the sign is 0x80 and the delta is count minus base minus 1: base 5
                // and count 7 write 1.
                encodeInteger(prefix, 0, requiredInsertCount - (maxAbsoluteIndex + 1), 7);
            }
            else
            {
                encodeInteger(prefix, 0x80, (maxAbsoluteIndex + 1) - requiredInsertCount - 1, 7);
            }
        }

        // Encoder instructions and the section go to separate outputs; the prefix precedes the
        // field lines because the decoder parses it first.
        encoderStreamOutput.write(encoderInstructions.toByteArray());

        headerBlockOutput.write(prefix.toByteArray());
        headerBlockOutput.write(fieldLines.toByteArray());
    }

    // =========================================================================
    // Public decoder API
    // =========================================================================

    public void onDecoderStreamData(VarIntBuffer data)
    {
    }

    public void decodeHeaders(byte[] headerBlock, Vector headers, long streamId, ByteStream decoderStreamOutput)
    {
        ByteStream reader = new ByteStream(headerBlock);
        long base = 0;
        long requiredInsertCount = 0;
        long encodedInsertCount = 0;
        long deltaBase = 0;
        boolean dynamicTableRead = false;

        // Parse Required insert count
        encodedInsertCount = decodeInteger(reader, 8);

        // Parse Sign and Delta Base
        int s = (reader.byteAt(reader.getPosition()) & 0x80) >> 7;
        // The sign bit is peeked from the byte at the current position before decodeInteger
        // consumes that byte with a 7-bit prefix.
        deltaBase = decodeInteger(reader, 7);

        // Convert encodedInsertCount to required insert count
        long maxEntries = maxTableCapacity / 32;
        // The full range is twice maxEntries; an encoded count above it cannot come from the
        // wrapping and is rejected.
        long fullRange = 2 * maxEntries;

        if(encodedInsertCount == 0)
        {
            requiredInsertCount = 0;
        }
        else if(encodedInsertCount > fullRange)
        {
            throw new PacketException(512, "Failed to parse RequiredInsertCount");
        }
        else
        {
            // currentWrapped is the largest count the decoder can expect. With capacity 4096
            // (range 256) and 10 inserts, 138 rounds down to 0 and encoded 11 gives 10. With 300
            // inserts and encoded 46, 428 rounds down to 256 and gives 301.
            long currentWrapped = decoderTable.totalInserts + maxEntries;
            requiredInsertCount = (currentWrapped / fullRange) * fullRange + encodedInsertCount - 1;

            // if required insert count is above wrapped, subtract the full range
            if(requiredInsertCount > currentWrapped)
            {
                // A count above the expected maximum is moved down one range; if that would leave
                // zero or less, the encoding is invalid.
                if(requiredInsertCount <= fullRange)
                {
                    throw new PacketException(512, "Failed to parse RequiredInsertCount");
                }
                requiredInsertCount -= fullRange;
            }

            // Zero is reserved for encoded value 0, so a nonzero encoding cannot decode to it.
            if(requiredInsertCount == 0)
                throw new PacketException(512, "Failed to parse RequiredInsertCount");
        }

        if(s == 0)
        {
            // Sign 0 adds the delta base: count 10 and delta 2 give base 12.
            base = requiredInsertCount + deltaBase;
        }
        else
        {
            // Sign 1 gives count minus delta minus 1: count 7 and delta 1 give base 5. A delta at
            // or above the count would make the base negative, so it is rejected.
            if(deltaBase >= requiredInsertCount)
                throw new PacketException(512, "Failed to parse Base");
            base = requiredInsertCount - deltaBase - 1;
        }

        // Parse dynamic table and static encoded header fields
        while(reader.available() > 0)
        {
            String key = "";
            String value = "";

            // The first byte is only peeked to choose the representation; each branch's
            // decodeInteger then reads it again together with the index.
            byte b1 = reader.byteAt(reader.getPosition());

            if((b1 & 0x80) == 0x80) // indexed field line
            {
                boolean staticTableFlag = (b1 & 0x40) == 0x40;
                // Bit 0x40 selects the static table and the low 6 bits hold the index; with base
                // 12, relative index 0 names dynamic entry 11.
                long i = decodeInteger(reader, 6);

                // A dynamic index is relative to the base: absolute = base - 1 - i.
                FieldLine fieldInfo = staticTableFlag ? staticTable.getEntry(toIndex(i, 512)) : decoderTable.getEntry(toIndex(base - 1 - i, 512));

                key = fieldInfo.getName();
                value = fieldInfo.getValue();

                if(!staticTableFlag)
                    dynamicTableRead = true;
            }
            else if((b1 & 0xF0) == 0x10) // indexed field line with post-base index
            {
                long i = decodeInteger(reader, 4);

                // Post-base entries count upward from the base: base 12 and index 2 name entry 14.
                FieldLine fieldInfo = decoderTable.getEntry(toIndex(base + i, 512));

                key = fieldInfo.getName();
                value = fieldInfo.getValue();

                dynamicTableRead = true;
            }
            else if((b1 & 0xC0) == 0x40) // literal field line with name reference
            {
                // Bit 0x10 selects the static table and 4 index bits follow; the 0x20 bit above
                // them is not read. The value string has its Huffman flag at 0x80.
                boolean staticTableFlag = (b1 & 0x10) == 0x10;
                long i = decodeInteger(reader, 4);

                key = staticTableFlag ? staticTable.getEntry(toIndex(i, 512)).getName() : decoderTable.getEntry(toIndex(base - 1 - i, 512)).getName();
                value = decodeString(reader, 7);

                if(!staticTableFlag)
                    dynamicTableRead = true;
            }
            else if((b1 & 0xF0) == 0x00) // postbase name reference
            {
                // Only the low 3 bits index the entry; the 0x08 bit is not read.
                long i = decodeInteger(reader, 3);

                key = decoderTable.getEntry(toIndex(base + i, 512)).getName();
                value = decodeString(reader, 7);

                dynamicTableRead = true;
            }
            else if((b1 & 0xE0) == 0x20) // literal field line with literal name
            {
                // The name string has a 3-bit length prefix with its Huffman flag at 0x08.
                key = decodeString(reader, 3);
                value = decodeString(reader, 7);
            }
            else
            {
                throw new PacketException(514, "Invalid field line representation: " + b1);
            }

            // Appended as name then value, the same alternating layout that encodeHeaders reads.
            headers.add(key);
            headers.add(value);
        }

        // Section acknowledgement, for a section that referenced the dynamic table
        if(dynamicTableRead && requiredInsertCount > 0)
        {
            // A Section Acknowledgement carrying the stream id is written only when the section
            // used the dynamic table and had a nonzero required insert count.
            encodeInteger(decoderStreamOutput, 0x80, streamId, 7);
            logger.log(3, "[Decoder Instruction]: Section Acknowledgement", "Info");
        }
    }

    public void processEncoderInstructions(VarIntBuffer encoderStreamInput, ByteStream decoderStreamOutput)
    {
        long insertCountIncrement = 0;
        // Snapshot used afterwards to count how many inserts this call applied.
        long previousInsertCount = decoderTable.getInsertCount();

        while(encoderStreamInput.available() > 0)
        {
            byte b1 = encoderStreamInput.byteAt(encoderStreamInput.getPosition());

            if((b1 & 0xE0) == 0x20)
            {
                // Set dynamic table capacity
                long capacity = decodeInteger(encoderStreamInput, 5);

                // A capacity above the local maximum is rejected only when that maximum is
                // positive; with 4096 set, 8192 is refused.
                if(capacity > maxTableCapacity && maxTableCapacity > 0)
                {
                    throw new PacketException(513, "Dynamic Table Capacity(" + capacity + ") exceeds the Max Table Capacity(" + maxTableCapacity + ")");
                }

                logger.log(3, "[Encoder Instruction]: Set Dynamic Table Capacity: " + this.decoderTable.getCapacity() + " -> " + capacity, "Info");
                decoderTable.setCapacity(capacity);
            }
            else if((b1 & 0x80) == 0x80)
            {
                // Insert with name reference, the static table can not be modified
                boolean staticTableFlag = (b1 & 0x40) == 0x40;
                // Static indexes are absolute. For a dynamic one with 5 inserts, relative index 0
                // is entry 4, the newest.
                int i = toIndex(decodeInteger(encoderStreamInput, 6), 513);
                // A dynamic index is relative to the insert count: absolute = count - 1 - i.
                String key = staticTableFlag ? staticTable.getEntry(i).getName() : decoderTable.getEntry(toIndex(decoderTable.getInsertCount() - 1 - i, 513)).getName();
                String value = decodeString(encoderStreamInput, 7);

                decoderTable.insert(key, value);

                logger.log(3, "[Encoder Instruction]: Insert With Name Reference: " + key + ":" + value, "Info");
            }
            else if((b1 & 0xC0) == 0x40)
            {
                // Insert with literal name
                String key = decodeString(encoderStreamInput, 5);
                // The literal name above uses a 5-bit length prefix with its Huffman flag at 0x20;
                // the value uses 7 bits.
                String value = decodeString(encoderStreamInput, 7);

                decoderTable.insert(key, value);

                logger.log(3, "[Encoder Instruction]: Insert With Literal Name: " + key + ":" + value, "Info");
            }
            else if((b1 & 0xE0) == 0x00)
            {
                // Duplicate, copy from the dynamic table onto the top of the table
                int i = toIndex(decodeInteger(encoderStreamInput, 5), 513);
                // Duplicate uses the same relative rule as a name reference and inserts a fresh
                // copy of the entry.
                FieldLine fieldInfo = decoderTable.getEntry(toIndex(decoderTable.getInsertCount() - 1 - i, 513));

                decoderTable.insert(fieldInfo.getName(), fieldInfo.getValue());

                logger.log(3, "[Encoder Instruction]: Duplicate: " + fieldInfo.getName() + ":" + fieldInfo.getValue(), "Info");
            }
            else
            {
                throw new PacketException(513, "Unknown Encoder instruction: " + b1);
            }
        }

        // Consumed bytes are dropped and the position is reset, so the next call starts on a
        // buffer holding only new data.
        encoderStreamInput.removeRange(0, encoderStreamInput.getPosition());
        encoderStreamInput.rewind();
        // The decoder output is cleared first, so afterwards it holds at most the one increment
        // written below, or nothing when no insert happened.
        decoderStreamOutput.reset();

        if(decoderTable.getInsertCount() > previousInsertCount)
        {
            insertCountIncrement = decoderTable.getInsertCount() - previousInsertCount;

            // Three inserts in this call produce the single byte 0x03, an 00 pattern with a 6-bit
            // prefix.
            encodeInteger(decoderStreamOutput, 0x00, insertCountIncrement, 6);

            logger.log(3, "[Decoder Instruction]: Insert Count Increment: " + insertCountIncrement, "Info");
        }
    }

    // =========================================================================
    // Private instruction encoders
    // =========================================================================

    private boolean shouldNeverIndex(String key, String value)
    {
        return false;
    }

    private static int toIndex(long value, int errorCode)
    {
        // Rejects negative results, such as a relative index larger than the base, and values too
        // large for an int; the caller's code goes into the exception.
        if(value < 0 || value > Integer.MAX_VALUE)
            throw new PacketException(errorCode, "Invalid table index: " + value);
        return (int)value;
    }

    private void encodeHeaderField(ByteStream output, int nameIndex, int tableIndex, String key, String value, boolean huffman)
    {
        // nameIndex is a static name index and tableIndex an absolute dynamic one; a dynamic index
        // is converted to relative form using the current insert count.
        if(nameIndex >= 0 || tableIndex >= 0)
        {
            // Insert with name reference
            byte mask = (byte)0x80;
            if(nameIndex >= 0)
                mask |= 0x40; // T bit = 1 for static table
            encodeInteger(output, mask, nameIndex >= 0 ? nameIndex : encoderTable.getInsertCount() - 1 - tableIndex, 6);
            output.write(encodeString(value, 7, huffman));
        }
        else
        {
            // Insert with literal name (0x40 pattern)
            byte namePrefix = (byte)0x40;
            // The 5-bit prefix puts the Huffman flag at 0x20, so ORing in 0x40 yields the 01H
            // pattern of an insert with literal name.
            byte[] nameBytes = encodeString(key, 5, huffman);
            nameBytes[0] |= namePrefix;
            output.write(nameBytes);
            output.write(encodeString(value, 7, huffman));
        }
    }

    private void encodeIndexedField(ByteStream output, boolean tStatic, int index, long base)
    {
        // Static entries and dynamic ones below base use the 1T pattern with a 6-bit index; the
        // others use post-base form. Static calls pass base -1, which that path never reads.
        if(tStatic || index < base)
        {
            byte b = (byte)0x80; // 1xxxxxxx
            if(tStatic)
                b |= 0x40; // T = 1
            encodeInteger(output, b, tStatic ? index : base - 1 - index, 6);
        }
        else
        {
            // Post-base: 0001xxxx
            encodeInteger(output, 0x10, index - base, 4);
        }
    }

    private void encodeNameRefField(ByteStream output, boolean tStatic, int nameIndex, long base, String value, boolean huffman)
    {
        byte prefix;
        // Same split as encodeIndexedField, but with a 4-bit index in the 01NT form.
        if(tStatic || nameIndex < base)
        {
            // 01NTxxxx: 01 N=0 T=0|1
            prefix = 0x40;
            if(tStatic)
                prefix |= 0x10; // T = 1
            encodeInteger(output, prefix, tStatic ? nameIndex : base - 1 - nameIndex, 4);
        }
        else
        {
            // 0000Nxxx: post-base name reference
            encodeInteger(output, 0x08, nameIndex - base, 3);
        }
        // Value string
        output.write(encodeString(value, 7, huffman));
    }

    private void encodeLiteralNameField(ByteStream output, String key, String value, boolean huffman)
    {
        // Field line with literal name: 001NHxxx
        byte mask = (byte)0x20;
        // The 3-bit prefix puts the Huffman flag at 0x08, below the 0x20 pattern bit ORed in next.
        byte[] nameBytes = encodeString(key, 3, huffman);
        nameBytes[0] |= mask;
        output.write(nameBytes);
        output.write(encodeString(value, 7, huffman));
    }

    private byte[] encodeString(String s, int prefixBits, boolean huffman)
    {
        ByteStream buf = new ByteStream();

        if(huffman)
        {
            byte[] encoded = HuffmanCodec.encode(s);
            // The Huffman flag is the bit just above the length prefix, and the length counts
            // encoded bytes; raw 'abc' with a 7-bit prefix is 0x03 followed by the three bytes.
            encodeInteger(buf, 1 << prefixBits, encoded.length, prefixBits);
            buf.write(encoded, 0, encoded.length);
        }
        else
        {
            byte[] raw = ArrayUtil.stringToBytes(s);
            encodeInteger(buf, 0, raw.length, prefixBits);
            buf.write(raw);
        }

        return buf.toByteArray();
    }

    private String decodeString(ByteStream reader, int prefixBits)
    {
        int b1 = reader.byteAt(reader.getPosition());
        boolean huffman = (b1 & (1 << prefixBits)) != 0;
        long len = decodeInteger(reader, prefixBits);
        // The length is checked against the remaining bytes before reading, so a short buffer
        // fails with an error instead of returning a partial string.
        if(len < 0 || len > reader.available())
            throw new PacketException(512, "String length " + len + " exceeds the available data");
        int length = (int)len;
        byte[] data = reader.readBytes(length);

        return huffman ? HuffmanCodec.decode(data) : ArrayUtil.bytesToString(data);
    }

    private static void encodeInteger(ByteStream output, int initialOffset, long value, int numBits)
    {
        int start = output.getPosition();
        int maxValue = (1 << numBits) - 1;

        // Values below 2^N-1 fit in the prefix. Otherwise the prefix is all ones and the rest
        // follows in 7-bit groups, low first, with 0x80 set on every byte but the last: 1337 with
        // N=5 gives 0x1F 0x9A 0x0A. A value equal to 2^N-1 takes the long form with a trailing
        // 0x00.
        if(value < maxValue)
        {
            output.writeByte((byte)(value & 0xFF));
        }
        else
        {
            output.writeByte((byte)(maxValue & 0xFF));
            long remaining = value - maxValue;
            while(remaining >= 128)
            {
                output.writeByte((byte)(((remaining % 128) + 128) & 0xFF));
                remaining /= 128;
            }
            output.writeByte((byte)(remaining & 0xFF));
        }

        // Flag bits are ORed in afterwards, so initialOffset must lie above the N prefix bits.
        output.setByte(start, (byte)(output.byteAt(start) | initialOffset));
    }

    private static long decodeInteger(ByteStream reader, int numBits)
    {
        long result = 0;
        int maxValue = (1 << numBits) - 1;

        int first = (int)reader.readByte() & 0xFF;
        result = first & maxValue;

        // A prefix below its maximum is the whole value.
        if(result < maxValue) return result;

        int shift = 0;
        int b;
        do
        {
            // At most nine continuation bytes are accepted; a tenth would shift past 56 and raises
            // an error.
            if(shift > 56)
                throw new PacketException(512, "Integer value too large");
            b = (int)reader.readByte() & 0xFF;
            result += ((long)(b & 0x7F)) << shift;
            shift += 7;
        }
        while((b & 0x80) == 0x80);

        return result;
    }
}
