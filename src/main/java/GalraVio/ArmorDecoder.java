package GalraVio;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes OpenPGP ASCII armor (RFC 9580 §6): one block per call, taken off the front of the input.
 */
class ArmorDecoder {
	private byte[] data = new byte[0];

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return data.length;
	}

	/**
	 * Decodes the first armored block of input and removes it (and anything before it) from input;
	 * input without a block is used up with nothing decoded. With checkCrc, a CRC-24 line that does
	 * not match the data is an error.
	 */
	public void decode(ByteAccumulator input, boolean checkCrc) {
		String text = new String(input.getBuffer(), 0, input.size(), StandardCharsets.ISO_8859_1);
		data = new byte[0];
		int begin = text.indexOf("-----BEGIN PGP ");
		if (begin < 0) {
			input.clear();
			return;
		}
		int end = text.indexOf("-----END PGP ", begin);
		if (end < 0)
			throw new PacketException(105, "Cannot decode ASCII armor: no END line.");
		int after = text.indexOf('\n', end);
		after = after < 0 ? text.length() : after + 1;
		String[] lines = text.substring(begin, end).split("\r?\n");
		StringBuilder b64 = new StringBuilder();
		String crc = null;
		// line 0 is the BEGIN line; armor headers ("Key: value") run up to an empty line
		int i = 1;
		int blank = -1;
		for (int j = 1; j < lines.length; j++)
			if (lines[j].trim().isEmpty()) {
				blank = j;
				break;
			}
		if (blank > 0)
			i = blank + 1;
		for (; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.startsWith("="))
				crc = line.substring(1);
			else
				b64.append(line);
		}
		try {
			data = Base64.getDecoder().decode(b64.toString());
			if (checkCrc && crc != null) {
				byte[] c = Base64.getDecoder().decode(crc);
				int expected = ((c[0] & 0xff) << 16) | ((c[1] & 0xff) << 8) | (c[2] & 0xff);
				if (expected != crc24(data))
					throw new PacketException(105, "Cannot decode ASCII armor: checksum mismatch.");
			}
		} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
			throw new PacketException(105, "Cannot decode ASCII armor: bad Base64 text.");
		}
		byte[] rest = text.substring(after).getBytes(StandardCharsets.ISO_8859_1);
		input.setBytes(rest, rest.length);
	}

	static int crc24(byte[] data) {
		int crc = 0xB704CE;
		for (byte b : data) {
			crc ^= (b & 0xff) << 16;
			for (int k = 0; k < 8; k++) {
				crc <<= 1;
				if ((crc & 0x1000000) != 0)
					crc ^= 0x1864CFB;
			}
		}
		return crc & 0xFFFFFF;
	}
}
