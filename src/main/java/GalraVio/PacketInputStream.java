package GalraVio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input that packets are read from.
 */
class PacketInputStream {
	private final InputStream in;

	public PacketInputStream(InputStream in) {
		this.in = in;
	}

	/**
	 * The next byte (0 to 255), or -1 at the end.
	 */
	public int readByte() {
		try {
			return in.read();
		} catch (IOException e) {
			throw new PacketException(e);
		}
	}

	/**
	 * Reads up to n bytes into b, fewer only at the end of the input; returns the count, 0 at the end.
	 */
	public int readBlock(byte[] b, int n) {
		try {
			return in.readNBytes(b, 0, n);
		} catch (IOException e) {
			throw new PacketException(e);
		}
	}
}
