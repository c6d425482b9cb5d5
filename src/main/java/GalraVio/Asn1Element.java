package GalraVio;

/**
 * One DER element: a one-byte tag, a length and the content.
 *
 * <p>Decoding can go on in pieces: {@link #parse} reads the tag and length once, then
 * {@link #decode} reads the content. When the bytes given end before the element does, the offset
 * reached is returned with {@code decoded} still false, and a later call with more bytes resumes
 * from that offset. Constructed elements override {@code decode} to read their children from the
 * content offset.</p>
 */
class Asn1Element implements Cloneable {
	int tag;
	byte[] content = new byte[0];
	int contentOffset;
	int contentLength;
	boolean decoded;
	private boolean present = true;
	boolean headerRead;

	public Asn1Element() {
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	/**
	 * Hook called before encoding; nothing to do by default.
	 */
	protected void prepare() {
	}

	public static int readTag(byte[] buf, int offset) {
		return buf[offset] & 0xff;
	}

	/**
	 * The tag at offset, or -1 at the end of the bytes.
	 */
	public int peekTag(byte[] buf, int offset) {
		return offset < buf.length ? buf[offset] & 0xff : -1;
	}

	/**
	 * Writes tag, length and content.
	 */
	public void encode(Asn1Buffer out) throws PacketException {
		prepare();
		Asn1Buffer tmp = new Asn1Buffer();
		tmp.write(content);
		tmp.wrapWithTag(tag);
		out.write(tmp.toByteArray());
	}

	/**
	 * Writes this element with the children that are set, in order, as its content (for the
	 * constructed types).
	 */
	protected void encodeChildren(Asn1Buffer out, Asn1Element... children) throws PacketException {
		Asn1Buffer tmp = new Asn1Buffer();
		for (Asn1Element child : children)
			if (child != null)
				child.encode(tmp);
		tmp.wrapWithTag(tag);
		out.write(tmp.toByteArray());
	}

	/**
	 * Reads this element at offset: the header once, then the content through decode.
	 */
	public int parse(byte[] buf, int offset) {
		if (!headerRead) {
			int start = readHeader(buf, offset);
			if (start < 0)
				return offset;
			offset = start;
		}
		return decode(buf, offset);
	}

	/**
	 * Reads the content of a primitive element (or, on a fresh element, its header first).
	 * Returns the offset after the element, or the offset given while the content is incomplete.
	 */
	protected int decode(byte[] buf, int offset) {
		if (!headerRead)
			return parse(buf, offset);
		if (buf.length < contentOffset + contentLength)
			return offset;
		content = new byte[contentLength];
		System.arraycopy(buf, contentOffset, content, 0, contentLength);
		return finishDecode(buf, contentOffset + contentLength);
	}

	public int read(byte[] buf, int offset) {
		return decode(buf, offset);
	}

	/**
	 * Marks the element decoded; returns the offset after its content.
	 */
	protected int finishDecode(byte[] buf, int offset) {
		if (offset > contentOffset + contentLength)
			throw new PacketException(446, "Error decoding.");
		decoded = true;
		return contentOffset + contentLength;
	}

	protected int nextOffset(byte[] buf, int offset) {
		return contentOffset + contentLength;
	}

	/**
	 * Reads tag and length at offset. Returns the content offset, or -1 when the header is not
	 * complete yet. A tag other than the one set, or a length form DER does not allow, throws.
	 */
	private int readHeader(byte[] buf, int offset) {
		if (offset + 2 > buf.length)
			return -1;
		int t = buf[offset] & 0xff;
		if (tag != 0 && t != tag)
			throw new PacketException(446, "Error decoding: tag " + t + " where " + tag + " was expected.");
		int first = buf[offset + 1] & 0xff;
		int pos = offset + 2;
		int length;
		if (first < 0x80) {
			length = first;
		} else {
			int n = first & 0x7f;
			if (n == 0 || n > 4)
				throw new PacketException(446, "Error decoding: unsupported length.");
			if (pos + n > buf.length)
				return -1;
			length = 0;
			for (int i = 0; i < n; i++)
				length = (length << 8) | (buf[pos++] & 0xff);
			if (length < 0)
				throw new PacketException(446, "Error decoding: unsupported length.");
		}
		tag = t;
		contentOffset = pos;
		contentLength = length;
		headerRead = true;
		return pos;
	}

	/**
	 * Content offset of the next child element within this element, used by constructed types.
	 */
	protected int contentEnd() {
		return contentOffset + contentLength;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
