package GalraVio;

// Text of the first length bytes of data.
class BytesText {
    private byte[] data;
    private int length;

    @Override
    public String toString() {
        // Only the first length bytes are decoded; bytes past that are ignored.
        return CharDecoder.decode(data, 0, length);
    }
}
