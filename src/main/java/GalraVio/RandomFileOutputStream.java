package GalraVio;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Output stream over a read-write RandomAccessFile that either starts a fresh file or, in append
 * mode, continues at the end of an existing one. After close, every method except close throws
 * IOException.
 */
class RandomFileOutputStream extends OutputStream {

	private RandomAccessFile file = null;

	public RandomFileOutputStream(String filePath, boolean append)
		throws IOException {

		File file = new File(filePath);

		if (!file.exists()) {

			if (!file.createNewFile()) {

				throw new IOException("Failed to create file.");
			}

			this.file = new RandomAccessFile(filePath, "rw");
		}
		else if (!append) {

			if (!file.delete()) {

				throw new IOException(
					"Failed to delete old file.");
			}

			if (!file.createNewFile()) {

				throw new IOException("Failed to create file.");
			}

			this.file = new RandomAccessFile(filePath, "rw");
		}
		else {

			this.file = new RandomAccessFile(filePath, "rw");

			// Positioning at the current length makes writes extend the file instead of
			// overwriting it.
			this.seek(this.length());
		}
	}

	@Override
	public void write(int b) throws IOException {

		// Only the low 8 bits of b are written, as the OutputStream contract requires.
		this.write(new byte[] { (byte) (b & 0xFF) }, 0, 1);
	}

	@Override
	public void write(byte[] buffer, int off, int len)
		throws IOException {

		if (this.file == null) {

			throw new IOException("The file is closed.");
		}

		this.file.write(buffer, off, len);
	}

	@Override
	public void close() throws IOException {

		if (this.file != null) {

			this.file.close();
			this.file = null;
		}
	}

	public void seek(long position) throws IOException {

		if (this.file == null) {

			throw new IOException("The file is closed.");
		}

		this.file.seek(position);
	}

	public long length() throws IOException {

		if (this.file == null) {

			throw new IOException("The file is closed.");
		}

		return this.file.length();
	}
}
