/*
 * Script error for rsb:continue used outside an enum or call.
 */
package GalraVio;

public class ContinueOutsideLoopException extends ScriptException {
    public ContinueOutsideLoopException(final SourceLocation location) {
        super("rsb:continue", "rsb:continue can only be used within a enum or call", location);
    }
}
