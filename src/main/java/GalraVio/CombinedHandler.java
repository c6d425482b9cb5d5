package GalraVio;

/**
 * A {@link ValueCursor} and {@link FlaggedResult} combined in one interface.
 */
interface CombinedHandler extends ValueCursor, FlaggedResult {
}
