package GalraVio;

/**
 * Source a QueryWrapper wraps.
 */
public interface QuerySource {
}
