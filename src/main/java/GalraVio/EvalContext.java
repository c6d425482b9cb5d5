package GalraVio;

/**
 * The context the SQL functions and expression nodes are evaluated in (also called EvaluationContext): the
 * connection's settings and the converters the functions hand their values to.
 */
public class EvalContext {

    /** A named option of the engine; the base context answers none. */
    public Object getOption(String name) throws Exception {
        return null;
    }

    public boolean isCaseSensitive() {
        return false;
    }
}
