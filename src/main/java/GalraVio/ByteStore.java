package GalraVio;

import java.util.Arrays;

/**
 * Holder of a byte string.
 */
class ByteStore {
	private byte[] data = new byte[0];

	public void clear() {
		data = new byte[0];
	}

	public int length() {
		return data.length;
	}

	public byte[] getBytes() {
		return data;
	}

	public void setBytes(byte[] bytes) {
		data = Arrays.copyOf(bytes, bytes.length);
	}
}
