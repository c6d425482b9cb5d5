package GalraVio;

/**
 * OpenPGP helpers: header bits, error texts, numbers and algorithm names.
 */
final class PgpUtil {
	private PgpUtil() {
	}

	public static boolean isBitSet(byte b, int bit) {
		return ((b >> bit) & 1) != 0;
	}

	/**
	 * Packet tag of a header byte: six bits in the new format, bits 2 to 5 in the old.
	 */
	public static int extractTag(byte header) {
		return isBitSet(header, 6) ? header & 0x3f : (header >> 2) & 0x0f;
	}

	public static int arrayLength(byte[] data) {
		return data == null ? 0 : data.length;
	}

	public static String getErrorMessage(int code) {
		switch (code) {
			case 105:
				return "Cannot decode PGP packet: bad packet header or length.";
			case 107:
				return "Cannot decode PGP packet: unknown packet tag.";
			case 115:
				return "Invalid Keyring file path";
			case 117:
				return "Cannot decode PGP key.";
			default:
				return "PGP error " + code + ".";
		}
	}

	/**
	 * Appends the low n bytes of value, most significant first.
	 */
	public static void writeNumber(ByteAccumulator out, long value, int n) {
		for (int i = n - 1; i >= 0; i--)
			out.appendByte((byte) (value >>> (8 * i)));
	}

	public static void appendHex(byte[] data, int length, ExtensionBase.Output out) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(String.format("%02X", data[i] & 0xff));
		out.append(sb.toString());
	}

	/**
	 * Names the algorithm ids of a preference subpacket; for type 39 the entries are pairs of
	 * symmetric cipher and AEAD mode (RFC 9580 §5.2.3.15).
	 */
	public static String formatAlgorithms(int type, byte[] data) {
		StringBuilder sb = new StringBuilder();
		if (type == 39) {
			for (int i = 0; i + 1 < data.length; i += 2) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(cipherName(data[i] & 0xff)).append('/').append(aeadName(data[i + 1] & 0xff));
			}
		} else {
			for (int i = 0; i < data.length; i++) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(type == 11 ? cipherName(data[i] & 0xff) : Integer.toString(data[i] & 0xff));
			}
		}
		return sb.toString();
	}

	static String cipherName(int id) {
		switch (id) {
			case 1: return "IDEA";
			case 2: return "TripleDES";
			case 3: return "CAST5";
			case 4: return "Blowfish";
			case 7: return "AES128";
			case 8: return "AES192";
			case 9: return "AES256";
			case 10: return "Twofish";
			case 11: return "Camellia128";
			case 12: return "Camellia192";
			case 13: return "Camellia256";
			default: return "Unknown(" + id + ")";
		}
	}

	static String aeadName(int id) {
		switch (id) {
			case 1: return "EAX";
			case 2: return "OCB";
			case 3: return "GCM";
			default: return "Unknown(" + id + ")";
		}
	}
}
