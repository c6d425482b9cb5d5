package GalraVio;

import java.util.Arrays;

/**
 * One OpenPGP packet (RFC 9580 §4): its tag, header format and body.
 */
class Packet {
	private int tag;
	private boolean newFormat;
	private byte[] data = new byte[0];

	public Packet() {
	}

	protected Packet(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public boolean isNewFormat() {
		return newFormat;
	}

	public void setNewFormat(boolean newFormat) {
		this.newFormat = newFormat;
	}

	public byte[] getData() {
		return data;
	}

	public int getDataLength() {
		return data.length;
	}

	/**
	 * Keeps a copy of the first length bytes.
	 */
	public void setData(byte[] bytes, int length) {
		data = Arrays.copyOf(bytes, length);
	}

	/**
	 * Streaming packets keep only their header in memory; see {@link StreamingPacket}.
	 */
	public boolean isStreaming() {
		return false;
	}

	/**
	 * Reads a body length. hdr[0] is the old-format header byte (old format) or the first length
	 * octet (new format), followed by the further length octets. With countOnly, returns how many
	 * further octets the length takes; otherwise returns the length: for a new-format partial
	 * length the length of this part, for an old-format packet of indeterminate length -1.
	 */
	public static long readLength(byte[] hdr, boolean newFormat, boolean countOnly) {
		int first = hdr[0] & 0xff;
		if (!newFormat) {
			switch (first & 3) {
				case 0:
					return countOnly ? 1 : hdr[1] & 0xff;
				case 1:
					return countOnly ? 2 : ((hdr[1] & 0xff) << 8) | (hdr[2] & 0xff);
				case 2:
					return countOnly ? 4 : readLong(hdr, 1, 4);
				default:
					return countOnly ? 0 : -1L;
			}
		}
		if (first < 192)
			return countOnly ? 0 : first;
		if (first < 224)
			return countOnly ? 1 : ((first - 192) << 8) + (hdr[1] & 0xff) + 192;
		if (first == 255)
			return countOnly ? 4 : readLong(hdr, 1, 4);
		return countOnly ? 0 : 1L << (first & 0x1f);
	}

	private static long readLong(byte[] b, int off, int n) {
		long v = 0;
		for (int i = 0; i < n; i++)
			v = (v << 8) | (b[off + i] & 0xff);
		return v;
	}

	/**
	 * True when a new-format first length octet announces a partial body length (224 to 254).
	 */
	public static boolean isPartialLength(byte first) {
		int b = first & 0xff;
		return b >= 224 && b < 255;
	}

	/**
	 * Writes a new-format body length: one, two or five octets, or with partial set the one
	 * octet of a partial length (the length must then be a power of two up to 2^30).
	 */
	public static void writeLength(ByteAccumulator out, int length, boolean partial) {
		if (partial) {
			int bits = Integer.numberOfTrailingZeros(length);
			if (length <= 0 || Integer.bitCount(length) != 1 || bits > 30)
				throw new PacketException(105, "Invalid partial body length " + length);
			out.appendByte((byte) (224 + bits));
		} else if (length < 192) {
			out.appendByte((byte) length);
		} else if (length < 8384) {
			length -= 192;
			out.appendByte((byte) ((length >> 8) + 192));
			out.appendByte((byte) length);
		} else {
			out.appendByte((byte) 255);
			PgpUtil.writeNumber(out, length, 4);
		}
	}
}
