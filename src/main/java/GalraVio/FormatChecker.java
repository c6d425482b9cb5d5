package GalraVio;

/**
 * Decides whether a text looks like a time.
 */
public interface FormatChecker {
    boolean isTime(String text);
}
