/*
 * Buffers written bytes in memory, or in a temporary file when a temp path is given. It tracks a
 * running checksum and the number of bytes written. Reads take the same data back from a position
 * that starts at zero; on the file path, a read at position zero rewinds the file so that earlier
 * writes are read from their start. reset discards the file or clears the buffer and rewinds the
 * position. The lazily created InputStream and OutputStream wrappers pass their calls to this
 * object.
 */
package GalraVio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

class TempFileStream implements StreamSource, StreamSink {
    /**
     * Updated by write and writeByte only, after the bytes are stored.
     */
    private RunningChecksum checksum;
    private long bytesWritten;
    /**
     * Offset of the next read; zero also makes the file path seek back to the start before
     * reading.
     */
    private long readPosition;
    private GrowableBuffer memBuffer;
    private RandomAccessFile tempFileAccess;
    private File tempFile;
    /**
     * When positive, getLength reports this instead of bytesWritten.
     */
    private long declaredSize;
    private File tempDir;
    /**
     * Fixed at construction: true for file mode, false for memory mode.
     */
    private boolean useTempFile;
    private TempInputStream inputStream;
    private TempOutputStream outputStream;

    public TempFileStream(String tempPath) {
        this.checksum = new RunningChecksum();
        this.bytesWritten = 0L;
        this.readPosition = 0L;
        this.memBuffer = null;
        this.tempFileAccess = null;
        this.tempFile = null;
        this.tempDir = null;
        this.useTempFile = false;
        this.inputStream = null;
        this.outputStream = null;
        // A null or empty path selects the in-memory buffer, and the file is then never created.
        if(tempPath != null && tempPath.length() > 0) {
            this.tempDir = new File(tempPath);
            this.useTempFile = true;
        } else {
            this.memBuffer = new GrowableBuffer();
            this.useTempFile = false;
        }

    }

    public RandomAccessFile getRandomAccessFile() {
        // Creates the file on first use; in memory mode this returns null.
        if(this.useTempFile && this.tempFileAccess == null) {
            this.tempFileAccess = this.createTempAccess(this.tempDir);
        }

        return this.tempFileAccess;
    }

    private RandomAccessFile createTempAccess(File tempDir) throws PacketException {
        try {
            // Any IOException from creating or opening the file is rethrown as PacketException.
            this.tempFile = File.createTempFile("sevenzTemp","tmpfile",tempDir);
            return new RandomAccessFile(this.tempFile, "rw");
        } catch (IOException e) {
            throw new PacketException(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws PacketException {
        long read = -1L;
        int i;
        if(this.useTempFile) {
            try {
                // Writes leave the file pointer at the end, so reading from position zero has to
                // seek back first.
                if(this.readPosition <= 0L) {
                    this.getRandomAccessFile().seek(0L);
                }

                read = (long)this.getRandomAccessFile().read(buffer, offset, count);
            } catch (IOException e) {
                throw new PacketException(e);
            }
        } else {
            // Copies at most count bytes from readPosition; for example 10 stored bytes, position
            // 4 and count 8 give 6 bytes. With nothing left, read stays -1 to signal the end.
            long size = this.memBuffer.size() - this.readPosition;
            if(size > 0L) {
                read = Math.min(size, (long)count);
                if(read > 0L) {
                    byte[] c = this.memBuffer.copyRange((int)this.readPosition, (int)(this.readPosition + read));

                    for(i = 0; i < read; ++i) {
                        buffer[offset + i] = c[i];
                    }
                }
            }
        }

        // Only a positive count moves the position; -1 at the end passes through unchanged.
        if(read > 0L) {
            this.readPosition += read;
        }

        return (int)read;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if(this.useTempFile) {
            try {
                this.getRandomAccessFile().write(buffer, offset, count);
            } catch (IOException e) {
                throw new PacketException(e);
            }
        } else {
            try {
                this.memBuffer.append(buffer, offset, offset + count);
            } catch (Exception e) {
                // Any failure while growing the buffer is reported as error 153.
                throw new PacketException(153, "Out of memory, please set TempPath config.");
            }
        }

        // Both are updated only after the data is stored, so a write that throws changes neither
        // the count nor the checksum.
        this.bytesWritten += (long)count;
        this.checksum.update(buffer, offset, count);
    }

    int readByte() throws PacketException {
        int read = -1;
        if(this.useTempFile) {
            try {
                if(this.readPosition <= 0L) {
                    this.getRandomAccessFile().seek(0L);
                }

                read = this.getRandomAccessFile().read();
            } catch (IOException e) {
                throw new PacketException(e);
            }
        } else if(this.readPosition >= 0L && this.readPosition < (long)this.memBuffer.size()) {
            read = this.memBuffer.byteAt((int)this.readPosition) & 255;
        } else {
            read = -1;
        }

        if(read > -1) {
            ++this.readPosition;
        }

        return read;
    }

    void writeByte(int value) throws PacketException {
        if(this.useTempFile) {
            try {
                this.getRandomAccessFile().write(value);
            } catch (IOException e) {
                throw new PacketException(e);
            }
        } else {
            this.memBuffer.appendByte((byte)value);
        }

        ++this.bytesWritten;
        // Only the low eight bits are stored, but the full int value goes to the checksum.
        this.checksum.updateByte(value);
    }

    @Override
    public long getWritten() {
        return this.bytesWritten;
    }

    public void reset() throws PacketException {
        // Closing and deleting the file makes the next access create a new one; bytesWritten,
        // declaredSize and the checksum are left as they are.
        if(this.tempFileAccess != null) {
            try {
                this.tempFileAccess.close();
                this.tempFileAccess = null;
                this.tempFile.delete();
                this.tempFile = null;
            } catch (IOException e) {
                throw new PacketException(e);
            }
        }

        if(this.memBuffer != null) {
            this.memBuffer.clear();
        }

        this.readPosition = 0L;
    }

    @Override
    public long getLength() {
        // For example, a declared size of 0 with 12 bytes written gives 12.
        return this.declaredSize > 0L?this.declaredSize:this.bytesWritten;
    }

    @Override
    public void setDeclaredSize(long size) {
        this.declaredSize = size;
    }

    public byte[] getBuffer() throws PacketException {
        if(this.useTempFile) {
            // A buffer copy is available only in memory mode.
            throw new PacketException("Not to support get buffer when it uses temp file.");
        } else {
            return this.memBuffer.toArray();
        }
    }

    @Override
    public InputStream getInputStream() {
        // Created once and returned again on later calls; the same applies to getOutputStream.
        if(this.inputStream == null) {
            this.inputStream = new TempInputStream(this);
        }

        return this.inputStream;
    }

    public OutputStream getOutputStream() {
        if(this.outputStream == null) {
            this.outputStream = new TempOutputStream(this);
        }

        return this.outputStream;
    }
}
