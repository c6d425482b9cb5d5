package GalraVio;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Growable buffer of bytes that is also read and written as UTF-8 text.
 */
class TextBuffer {
	private ByteArrayOutputStream data = new ByteArrayOutputStream();

	public void clear() {
		data.reset();
	}

	public int length() {
		return data.size();
	}

	public byte[] getBytes() {
		return data.toByteArray();
	}

	public void setBytes(byte[] bytes) {
		data.reset();
		data.write(bytes, 0, bytes.length);
	}

	public void setText(String text) {
		setBytes(text.getBytes(StandardCharsets.UTF_8));
	}

	public String getText() {
		return new String(data.toByteArray(), StandardCharsets.UTF_8);
	}

	public void append(String text) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		data.write(b, 0, b.length);
	}

	public void appendNumber(long value) {
		append(Long.toString(value));
	}

	public boolean startsWith(String prefix) {
		return getText().startsWith(prefix);
	}

	public String substring(int begin) {
		return getText().substring(begin);
	}

	@Override
	public String toString() {
		return getText();
	}
}
