package GalraVio;

/**
 * Decides whether a text value has a given form (DateLiteralMatcher: a date).
 */
public interface ValueMatcher {

    boolean matches(String value);
}
