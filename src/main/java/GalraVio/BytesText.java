package GalraVio;

// Text of the first length bytes of data.
class BytesText {
    private byte[] data;
    private int length;

    BytesText(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    @Override
    public String toString() {
        // Only the first length bytes are decoded; bytes past that are ignored.
        return CharDecoder.decode(data, 0, length);
    }
}
