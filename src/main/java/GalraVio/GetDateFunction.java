/*
 * Implements GETDATE: it takes no arguments and returns whatever CurrentDateTimeFunction gives for
 * the same context and arguments, typed as TIMESTAMP.
 */
package GalraVio;

import java.sql.Types;

public class GetDateFunction extends BaseFunction {

    public GetDateFunction() {
        super("GETDATE", Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        validateArgs(args);
        return new CurrentDateTimeFunction().evaluate(context, args);
    }
}
