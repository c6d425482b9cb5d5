package GalraVio;

import java.util.Arrays;
import java.util.Base64;

/**
 * Base64url without padding, the encoding of JOSE (RFC 7515 §2).
 */
final class Base64Text {
	private Base64Text() {
	}

	public static void encode(byte[] data, int offset, int length, TextBuffer out) {
		out.append(Base64.getUrlEncoder().withoutPadding().encodeToString(Arrays.copyOfRange(data, offset, offset + length)));
	}

	/**
	 * Decodes Base64url text, or standard Base64 text, with or without padding, into out.
	 */
	public static void decode(String text, TextBuffer out) {
		String s = text.trim().replace('+', '-').replace('/', '_');
		while (s.endsWith("="))
			s = s.substring(0, s.length() - 1);
		byte[] b;
		try {
			b = Base64.getUrlDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new PacketException(101, "Invalid Base64 text.");
		}
		byte[] old = out.getBytes();
		byte[] all = Arrays.copyOf(old, old.length + b.length);
		System.arraycopy(b, 0, all, old.length, b.length);
		out.setBytes(all);
	}
}
