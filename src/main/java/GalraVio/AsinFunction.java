/*
 * Implements ASIN with exactly one argument. A null argument gives null; any other argument is
 * read as a double, passed to Math.asin and wrapped as the DOUBLE result.
 */
package GalraVio;

import java.sql.Types;

public class AsinFunction extends BaseFunction {
    public AsinFunction() {
        super("ASIN", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        validateArgs(args);

        if (isNull(args[0]))
            return null;

        return wrap(Math.asin(ValueUtil.asDouble(args[0], 0.0)));
    }

}
