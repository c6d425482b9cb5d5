package GalraVio;

/**
 * Bytes of a SegmentQueue entry and the time they belong to.
 */
class Segment {
    byte[] bytes;
    final long time;

    Segment(byte[] bytes) {
        this(bytes, 0L);
    }

    Segment(byte[] bytes, long time) {
        this.bytes = bytes;
        this.time = time;
    }
}
