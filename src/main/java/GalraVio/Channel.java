package GalraVio;

/**
 * Target of an ActiveCheckable.
 */
interface Channel {
    boolean isClosed();
}
