package GalraVio;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes the UTF-8 bytes of a text in an {@link EncodingEngine} format; format 1 (Base64) breaks
 * its output into 76-character lines.
 */
final class TextEncoder {
	private TextEncoder() {
	}

	public static String encode(int format, String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		if (format == 1)
			return new String(Base64.getMimeEncoder().encode(data), StandardCharsets.US_ASCII);
		EncodingEngine engine = new EncodingEngine(null, null);
		engine.setFormat(format);
		engine.setDecodedData(data);
		engine.setOperation(2);
		return new String(engine.getEncodedData(), StandardCharsets.US_ASCII);
	}
}
