package GalraVio;

/**
 * An error of a script element (e.g. rsb:continue) at a place in its script; the element is the
 * error's source and the place is named in its message.
 */
public class ScriptException extends ConversionException {

    public ScriptException(String element, String message, SourceLocation location) {
        super(element, location == null ? message : message + " (" + location + ")");
    }
}
