package GalraVio;

/**
 * Data that can be written, counting the bytes written.
 */
interface StreamSink {
    void write(byte[] buffer, int offset, int count);

    long getWritten();
}
