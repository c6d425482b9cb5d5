package GalraVio;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Byte buffer that digest input is built in; text is added in the buffer's charset.
 */
class DigestBuffer {
	private ByteArrayOutputStream data = new ByteArrayOutputStream();
	private Charset charset = StandardCharsets.UTF_8;

	public void setCharset(String name) {
		charset = Charset.forName(name);
	}

	public DigestBuffer append(String text) {
		return appendBytes(text.getBytes(charset));
	}

	public DigestBuffer appendBytes(byte[] bytes) {
		data.write(bytes, 0, bytes.length);
		return this;
	}

	/**
	 * The decimal digits of the value.
	 */
	public DigestBuffer appendLong(long value) {
		return append(Long.toString(value));
	}

	public void setBytes(byte[] bytes) {
		data.reset();
		appendBytes(bytes);
	}

	public void setText(String text) {
		data.reset();
		append(text);
	}

	public byte[] toByteArray() {
		return data.toByteArray();
	}

	@Override
	public String toString() {
		return new String(data.toByteArray(), charset);
	}
}
