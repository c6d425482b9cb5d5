/*
 * Reads and writes OpenPGP packets. createPacket turns a header byte into a packet object by its
 * tag, and readPacketsRange splits a byte array into packets, joining new-format partial-length
 * fragments. readPacketStream takes one packet from a stream, and writePacketRange writes packets
 * back with new- or old-format headers. Both readers use Packet.readLength for lengths and throw
 * PacketException 105 on malformed or truncated input and 107 on an unknown tag.
 */
package GalraVio;

import java.util.Vector;

public class PgpPackets
{

	public static Packet createPacket(byte abyte0)
	{
		// Bit 6 of the header selects the new packet format, and the tag comes from
		// PgpUtil.extractTag.
		boolean en = PgpUtil.isBitSet(abyte0, 6);
		int nTag = PgpUtil.extractTag(abyte0);
		// Tag 0 and tags 22 and up give null, which both readers turn into error 107.
		if(nTag <= 0 || nTag >= 22)
			return null;
		Packet object;
		switch(nTag)
		{
		case 1:
			object = new PublicKeyEncryptedSessionKeyPacket();
			break;

		case 2:
			object = new SignaturePacket();
			break;

		case 3:
			object = new SymmetricSessionKeyPacket();
			break;

		case 4:
			object = new OnePassSignaturePacket();
			break;

		case 5:
			object = new SecretKeyPacket();
			break;

		case 6:
			object = new PublicKeyPacket();
			break;

		case 7:
			object = new SecretSubkeyPacket();
			break;

		case 8:
			object = new CompressedDataPacket();
			break;

		case 9:
			object = new SymmetricallyEncryptedDataPacket();
			break;

		case 10:
			object = new MarkerPacket();
			break;

		case 11:
			object = new LiteralDataPacket();
			break;

		case 12:
			object = new TrustPacket();
			break;

		case 13:
			object = new UserIdPacket();
			break;

		case 14:
			object = new PublicSubkeyPacket();
			break;

		case 17:
			object = new UserAttributePacket();
			break;

		case 18:
			object = new SymmetricallyEncryptedIntegrityPacket();
			break;

		case 19:
			object = new DefaultLimits();
			break;

		case 20:
			object = new AeadEncryptedDataPacket();
			break;

		case 21:
			object = new PaddingPacket();
			break;

		// Only tags 15 and 16 reach this case, as a plain Packet that keeps its tag.
		default:
			object = new Packet();
			object.setTag(nTag);
			break;
		}
		object.setNewFormat(en);
		return object;
	}

	public static boolean isEmpty(Packet packet)
	{
		return packet.getDataLength() <= 0;
	}

	/**
	 * Reads packets from byte[] to vector.
	 */
	public static void readPackets(Vector vectorPackets, byte data[], int nDataSize)
	{
		readPacketsRange(vectorPackets, data, 0, nDataSize);
	}

	/**
	 * Reads packets from byte[] to vector.
	 */
	public static void readPacketsRange(Vector vectorPackets, byte data[], int nStart, int nDataSize)
	{
		int nDataEnd;
		nDataEnd = nStart + nDataSize;
		// A null array, or one shorter than nStart + nDataSize, yields no packets and no error.
		if(data == null || PgpUtil.arrayLength(data) < nDataEnd)
			return;
		Packet packet;
		long nLenBytes, nPacketLen;
		byte bHeader;
		ByteAccumulator reData = new ByteAccumulator();

		byte bPacketFormat;
		// Slot 0 holds the byte carrying the length type and slots 1 to 4 hold the length bytes;
		// the array is reused for every fragment.
		byte abyte[] = new byte[5];
		for(int nPackOffset = nStart; nPackOffset < nDataEnd; )
		{// reading packets loop
			reData.clear();
			bHeader = data[nPackOffset++];
			if(!PgpUtil.isBitSet(bHeader, 7))
				throw new PacketException(105, PgpUtil.getErrorMessage(105));
			packet = createPacket(bHeader);
			if(packet == null)
				throw new PacketException(107, PgpUtil.getErrorMessage(107));
			while(true)
			{ // fragments reading loop
				if(packet.isNewFormat() && nPackOffset >= nDataEnd)
					throw new PacketException(105, PgpUtil.getErrorMessage(105));
				// New-format packets have their own length byte before each fragment. Old-format
				// packets keep the length type in the header, so the header itself is passed.
				bPacketFormat = packet.isNewFormat() ? data[nPackOffset++] : bHeader;
				abyte[0] = bPacketFormat;
				// With true, readLength gives the count of length bytes that follow, which must
				// fit in abyte and in the data left.
				nLenBytes = Packet.readLength(abyte, packet.isNewFormat(), true);
				if(nLenBytes < 0L || nLenBytes > abyte.length - 1 || nLenBytes > nDataEnd - nPackOffset)
					throw new PacketException(105, PgpUtil.getErrorMessage(105));
				for(int j1 = 0; j1 < nLenBytes; j1++)
					abyte[j1 + 1] = data[nPackOffset++];

				nPacketLen = Packet.readLength(abyte, packet.isNewFormat(), false);
				// The length is cast to int below, so values above Integer.MAX_VALUE are refused.
				if(nPacketLen > 0x7fffffffL)
					throw new PacketException(105, "Cannot decode PGP Packet: packets larger than 2GB are not supported in memory mode.");
				if(!packet.isNewFormat() && nPacketLen < 0L)
				{// no length given: the data runs to the end
					reData.appendAll(ArrayUtil.slice(data, nPackOffset, nDataEnd - nPackOffset));
					nPackOffset = nDataEnd;
				} else
				{
					if(nPacketLen < 0L || nPacketLen > nDataEnd - nPackOffset)
						throw new PacketException(105, PgpUtil.getErrorMessage(105));
					reData.appendAll(ArrayUtil.slice(data, nPackOffset, (int)nPacketLen));
					nPackOffset += (int)nPacketLen;
				}
				// Old-format packets end after one body. New-format packets keep adding fragments
				// to reData until one whose length byte is not partial.
				if(!packet.isNewFormat() || !Packet.isPartialLength(bPacketFormat))
				{
					packet.setData(reData.getBuffer(), reData.size());
					vectorPackets.add(packet);
					break;
				}
			}
		}
	}

	/**
	 * Reads one packet from the stream and adds it to the vector.
	 * Of streaming packets only the header is buffered.
	 */
	public static void readPacketStream(PacketInputStream packetInput, Vector vectorPackets)
	{
		// A result of zero or below returns without adding a packet.
		int n = packetInput.readByte();
		if(n <= 0)
			return;
		byte bHeader = (byte)(n & 0xFF);
		if(!PgpUtil.isBitSet(bHeader, 7))
			throw new PacketException(105, PgpUtil.getErrorMessage(105));
		Packet packet = createPacket(bHeader);
		if(packet == null)
			throw new PacketException(107, PgpUtil.getErrorMessage(107));
		// The packet is added before its data is read, so a later exception leaves it in the
		// vector with no data set.
		vectorPackets.add(packet);
		byte abyte1[] = new byte[5];
		byte abyte2[] = new byte[131072];
		boolean bHeaderIncomplete = false;
		ByteAccumulator reStreamData = new ByteAccumulator();
		// Repeats while a literal header spans fragments, or for non-streaming new-format packets
		// while the length byte is partial. Streaming packets stop after their header and leave
		// further data in the stream.
		do // partial packets reading loop
		{
			if(packet.isNewFormat())
			{// new format read length
				n = packetInput.readByte();
				if(n < 0)
					throw new PacketException(105, PgpUtil.getErrorMessage(105));
				abyte1[0] = (byte)n;
			} else
			{// old format read length
				abyte1[0] = bHeader;
			}
			long nLenBytes = Packet.readLength(abyte1, packet.isNewFormat(), true);
			for(int j1 = 0; j1 < nLenBytes; j1++)
			{
				n = packetInput.readByte();
				if(n < 0)
					throw new PacketException(105, PgpUtil.getErrorMessage(105));
				abyte1[j1 + 1] = (byte)n;
			}

			long nDataTail = Packet.readLength(abyte1, packet.isNewFormat(), false);
			if(!packet.isStreaming())
			{// not streaming packet: buffer all of the data
				// A tail of -1 means no known length, so chunks are read until readBlock gives
				// zero or less. A known length that runs short throws 105.
				while(nDataTail > 0L || nDataTail == -1L)
				{
					int nRead = packetInput.readBlock(abyte2, nDataTail != -1L && nDataTail < 131072L ? (int)nDataTail : 131072);
					if(nRead > 0)
					{
						reStreamData.append(abyte2, nRead);
						if(nDataTail != -1L)
							nDataTail -= (long)nRead;
						continue;
					}
					if(nDataTail == -1L)
						break;
					throw new PacketException(105, PgpUtil.getErrorMessage(105));
				}
			} else
			{// streaming packet
				StreamingPacket streamPacket = (StreamingPacket)packet;
				boolean bPartial = false;
				// The packet gets the input so that its body can be read later; only its header
				// goes into reStreamData.
				streamPacket.setInput(packetInput);
				if(packet.isNewFormat())
				{
					bPartial = Packet.isPartialLength(abyte1[0]);
					streamPacket.setPartial(bPartial);
				}
				long lToRead;
				if(packet.getTag() == 11)
				{
					LiteralDataPacket literalPacket = (LiteralDataPacket)packet;
					if(bPartial)
					{
						int nBuffered = reStreamData.size();
						int nRead;
						if(nBuffered == 0)
						{// very first partial packet
							nRead = packetInput.readBlock(abyte2, streamPacket.getHeaderLength());
							if(nRead != streamPacket.getHeaderLength())
								throw new PacketException(105, PgpUtil.getErrorMessage(105));
							reStreamData.append(abyte2, streamPacket.getHeaderLength());
							nBuffered = nRead;
						} else
						{
							nRead = 0;
						}
						lToRead = nDataTail - nRead;
						int nHeaderSize = streamPacket.getHeaderLength() + literalPacket.getNameLength(reStreamData.getBuffer());
						// Example: if getHeaderLength were 6, the name length 4 and the first
						// fragment 512 bytes, then lToRead is 506, nHeaderSize is 10, and
						// lRemaining is 6 + 506 - 10 = 502. Only 4 more bytes are then read.
						long lRemaining = nBuffered + lToRead - nHeaderSize;
						if(lRemaining < 0L)
						{// header goes on in the next fragment
							// The whole fragment goes into the buffer, and the loop reads the next
							// length byte to get the rest of the header.
							bHeaderIncomplete = true;
						} else
						{
							bHeaderIncomplete = false;
							lToRead = nHeaderSize - nBuffered;
							streamPacket.setRemaining(lRemaining);
						}
					} else
					{
						if(packetInput.readBlock(abyte2, streamPacket.getHeaderLength()) < streamPacket.getHeaderLength())
							throw new PacketException(105, PgpUtil.getErrorMessage(105));
						// The remaining body is the length minus the fixed header and the file
						// name, and the name is read next.
						streamPacket.setRemaining(nDataTail - streamPacket.getHeaderLength() - literalPacket.getNameLength(abyte2));
						lToRead = literalPacket.getNameLength(abyte2);
						reStreamData.append(abyte2, streamPacket.getHeaderLength());
					}
				} else
				{// it's not a literal
					streamPacket.setRemaining(nDataTail - streamPacket.getHeaderLength());
					lToRead = streamPacket.getHeaderLength();
				}
				int nRead;
				for(; lToRead > 0L; lToRead -= (long)nRead)
				{
					// Reads at most 131072 bytes at a time; a read of zero or less before the
					// count is reached throws 105.
					nRead = packetInput.readBlock(abyte2, lToRead != -1L && lToRead < 131072L ? (int)lToRead : 131072);
					if(nRead <= 0)
						throw new PacketException(105, PgpUtil.getErrorMessage(105));
					reStreamData.append(abyte2, nRead);
				}
			}

		} while(bHeaderIncomplete || !packet.isStreaming() && packet.isNewFormat() && Packet.isPartialLength(abyte1[0]));

		packet.setData(reStreamData.getBuffer(), reStreamData.size());
	}

	public static void writePackets(Vector vectorPackets, ByteAccumulator barrList)
	{
		if(vectorPackets == null)
			return;
		writePacketRange(vectorPackets, 0, vectorPackets.size(), barrList);
		return;
	}

	public static void writePacketRange(Vector vectorPackets, int nStartPos, int nDataSize, ByteAccumulator barrList)
	{
		Packet packet;
		ByteAccumulator reOutList = new ByteAccumulator();
		int nPackLenSize, nPackHeader;
		// A null vector writes nothing, and nDataSize counts packets, not bytes.
		for(int i = nStartPos; (vectorPackets != null) && (i < nStartPos + nDataSize); i++)
		{
			packet = (Packet)vectorPackets.get(i);
			reOutList.assign(packet.getData(), packet.getDataLength());
			if(packet.isNewFormat()) // if new format packet
			{
				// The new-format header has bits 7 and 6 set plus a six-bit tag; for example, tag
				// 11 gives 128 | 64 | 11 = 203.
				nPackHeader = 128 | 64 | packet.getTag() & 0x3f;
				barrList.appendByte((byte)(nPackHeader & 0xff));
				Packet.writeLength(barrList, reOutList.size(), false);
			} else
			{
				// The old-format header keeps a four-bit tag in bits 2 to 5 and the length size in
				// bits 0 and 1. For example, tag 11 with 300 bytes gives 128 | 44 | 1 = 173 and a
				// two-byte length.
				nPackHeader = 128 | (packet.getTag() & 0xf) << 2;
				if(reOutList.size() > 65535)
				{
					nPackLenSize = 4;
					nPackHeader |= 2;
				} else if(reOutList.size() > 255)
				{
					nPackLenSize = 2;
					nPackHeader |= 1;
				} else
				{
					nPackLenSize = 1;
				}
				barrList.appendByte((byte)(nPackHeader & 0xff));
				PgpUtil.writeNumber(barrList, reOutList.size(), nPackLenSize);
			}
			barrList.append(reOutList.getBuffer(), reOutList.size());
		}

	}

}
