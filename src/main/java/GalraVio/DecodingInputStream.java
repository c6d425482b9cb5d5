/*
 * Wraps an input stream and returns its bytes after passing them through a StreamDecoder set to
 * the given encoding mode. fillBuffer reads the source in 64 KiB chunks and feeds them to the
 * decoder, which calls onData to append decoded bytes to the internal buffer. The read methods
 * serve from that buffer until it is empty, then refill.
 */
package GalraVio;

import java.io.IOException;
import java.io.InputStream;

class DecodingInputStream extends InputStream
		implements ChunkSink
{
	private InputStream source = null;
	private byte[] buffer = new byte[327680];
	private StreamDecoder decoder = null;
	private int bufferEnd = 0;
	private int bufferPos = 0;
	private byte[] singleByte = new byte[1];
	private boolean endReached = false;

	public DecodingInputStream(InputStream inputStream, int encoding)
	{
		source = inputStream;
		decoder = new StreamDecoder(this, new Object());
		decoder.setMode(encoding);
	}

	@Override
	public int read(byte[] destination, int start, int length)
			throws IOException
	{
		// Returns fewer bytes than asked when the buffer holds less, and returns -1 only once a
		// refill produces nothing.
		if (available() == 0) {
			fillBuffer();

			if (available() == 0) {
				return -1;
			}

		}

		if (length <= available()) {
			System.arraycopy(buffer, bufferPos, destination, start, length);
			bufferPos += length;

			return length;
		}

		int toRead = available();

		System.arraycopy(buffer, bufferPos, destination, start, toRead);
		bufferPos += toRead;

		return toRead;
	}

	@Override
	public int read(byte[] destination)
			throws IOException
	{
		return read(destination, 0, destination.length);
	}

	@Override
	public int read()
			throws IOException
	{
		int len = read(singleByte, 0, 1);

		if (len < 0) {
			return len;
		}
		// Masked to 0-255 so a 0xFF byte is not taken for the -1 end marker.
		return singleByte[0] & 0xFF;
	}

	public int available() {
		return bufferEnd - bufferPos;
	}

	@Override
	public void close()
			throws IOException
	{
		source.close();
	}

	private void fillBuffer()
			throws IOException
	{
		byte[] readBuffer = new byte[65536];
		bufferPos = (this.bufferEnd = 0);

		// A source read of 0 or -1 bytes counts as end. The decoder then gets one final null write
		// and flush, and endReached stops that from repeating on later calls.
		while (available() == 0) {
			int bytesRead = source.read(readBuffer);

			if (bytesRead > 0) {
				decoder.write(ByteUtil.copy(readBuffer, 0, bytesRead));
				decoder.flush(false);
			}
			else {
				if (endReached) {
					break;
				}
				decoder.write((byte[])null);
				decoder.flush(true);
				endReached = true;
				break;
			}
		}
	}

	@Override
	public void onData(byte[] data)
	{
		System.arraycopy(data, 0, buffer, bufferEnd, data.length);
		bufferEnd += data.length;
	}

	@Override
	public void onError(int status, String message)
	{
	}

	@Override
	public void onEnd(byte[] data)
	{
	}
}
