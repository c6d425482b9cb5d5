package GalraVio;

/**
 * Shared default values.
 */
final class Defaults {
    /** Empty bytes a SegmentQueue starts with as the previous back bytes. */
    static final byte[] INITIAL_BYTES = new byte[0];

    private Defaults() {
    }
}
