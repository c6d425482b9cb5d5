package GalraVio;

import java.io.ByteArrayOutputStream;

/**
 * OBJECT IDENTIFIER (tag 6), held as dotted text.
 */
class Asn1ObjectId extends Asn1Element {
	String text = "";

	public Asn1ObjectId() {
		tag = 6;
	}

	@Override
	protected void prepare() {
		content = toBytes(text);
	}

	@Override
	protected int decode(byte[] buf, int offset) {
		offset = super.decode(buf, offset);
		if (decoded)
			text = toText(content);
		return offset;
	}

	static byte[] toBytes(String text) {
		String[] parts = text.split("\\.");
		if (parts.length < 2)
			throw new PacketException(446, "Invalid object identifier: " + text);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeArc(out, Long.parseLong(parts[0]) * 40 + Long.parseLong(parts[1]));
		for (int i = 2; i < parts.length; i++)
			writeArc(out, Long.parseLong(parts[i]));
		return out.toByteArray();
	}

	private static void writeArc(ByteArrayOutputStream out, long arc) {
		int n = 0;
		for (long v = arc >>> 7; v != 0; v >>>= 7)
			n++;
		for (int i = n; i > 0; i--)
			out.write((int) ((arc >>> (7 * i)) & 0x7f) | 0x80);
		out.write((int) (arc & 0x7f));
	}

	static String toText(byte[] content) {
		StringBuilder sb = new StringBuilder();
		long arc = 0;
		boolean first = true;
		for (byte b : content) {
			arc = (arc << 7) | (b & 0x7f);
			if ((b & 0x80) != 0)
				continue;
			if (first) {
				long top = arc < 80 ? arc / 40 : 2;
				sb.append(top).append('.').append(arc - top * 40);
				first = false;
			} else {
				sb.append('.').append(arc);
			}
			arc = 0;
		}
		return sb.toString();
	}
}
