package GalraVio;

import java.io.ByteArrayOutputStream;

/**
 * DER output buffer. Children are written into it, then the buffer is wrapped with the tag of the
 * element whose content it holds, and its bytes are written to the parent buffer.
 */
class Asn1Buffer {
	private ByteArrayOutputStream body = new ByteArrayOutputStream();
	// Tag that wraps the body when the bytes are taken; -1 for none.
	private int tag = -1;

	public Asn1Buffer() {
	}

	/**
	 * Sets the tag of the element this buffer holds; the content may be written before or after.
	 */
	public void writeTag(int tag) {
		if (this.tag != -1) {
			// a second tag wraps the element already built
			byte[] inner = toByteArray();
			body.reset();
			body.write(inner, 0, inner.length);
		}
		this.tag = tag;
	}

	public void wrapWithTag(int tag) {
		writeTag(tag);
	}

	public void wrap(int tag) {
		writeTag(tag);
	}

	public void writeContent(byte[] data) {
		write(data);
	}

	public void write(byte[] data) {
		body.write(data, 0, data.length);
	}

	public void append(byte[] data) {
		write(data);
	}

	public int size() {
		return toByteArray().length;
	}

	public byte[] toByteArray() {
		byte[] content = body.toByteArray();
		if (tag == -1)
			return content;
		byte[] len = encodeLength(content.length);
		byte[] out = new byte[1 + len.length + content.length];
		out[0] = (byte) tag;
		System.arraycopy(len, 0, out, 1, len.length);
		System.arraycopy(content, 0, out, 1 + len.length, content.length);
		return out;
	}

	public byte[] toBytes() {
		return toByteArray();
	}

	/**
	 * DER length: short form below 128, else 0x80 | count followed by the big-endian length.
	 */
	static byte[] encodeLength(int length) {
		if (length < 128)
			return new byte[] { (byte) length };
		int n = 0;
		for (int v = length; v != 0; v >>>= 8)
			n++;
		byte[] out = new byte[n + 1];
		out[0] = (byte) (0x80 | n);
		for (int i = n; i > 0; i--, length >>>= 8)
			out[i] = (byte) length;
		return out;
	}
}
