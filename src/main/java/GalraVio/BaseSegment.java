package GalraVio;

/**
 * A unit of a segmented transport; subclasses give its length on the wire.
 */
abstract class BaseSegment {
    public abstract int getTotalLength();
}
