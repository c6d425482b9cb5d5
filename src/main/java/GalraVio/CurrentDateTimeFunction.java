package GalraVio;

import java.sql.Types;

/**
 * CURRENT_TIMESTAMP: the local date and time of now.
 */
public class CurrentDateTimeFunction extends BaseFunction {

    public CurrentDateTimeFunction() {
        super("CURRENT_TIMESTAMP", Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        validateArgs(args);
        return SageDate.now();
    }
}
