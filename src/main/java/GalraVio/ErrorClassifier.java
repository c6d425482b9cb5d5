package GalraVio;

/**
 * Tells which errors of a write are reported as result rows: all but those ErrorFactory calls
 * ignorable.
 */
public class ErrorClassifier {

    public static boolean shouldReportError(Exception e) {
        return !ErrorFactory.isIgnorable(e);
    }
}
