package GalraVio;

/**
 * Base of the SQL scalar functions evaluated over argument values: the function's name, its result type
 * (a java.sql.Types code) and the number of arguments it takes.
 */
public abstract class BaseFunction {

    private final String name;
    private final int resultType;
    private final int minArgs;
    private final int maxArgs;

    protected BaseFunction(String name, int resultType, int minArgs, int maxArgs) {
        this.name = name;
        this.resultType = resultType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    /** The java.sql.Types code of the result. */
    public int getResultType() {
        return resultType;
    }

    /** The function applied to the argument values of one row. */
    public abstract Object evaluate(EvalContext context, Object[] args) throws Exception;

    /** Whether the function refuses values it would otherwise let through. */
    public boolean isStrictMode() {
        return false;
    }

    /** Refuses an argument count outside the function's bounds; no arguments count as zero. */
    protected void validateArgs(Object[] args) throws ConversionException {
        int count = args == null ? 0 : args.length;
        if (count < minArgs || count > maxArgs) {
            if (minArgs == maxArgs) {
                throw ErrorFactory.create(ErrorCategory.SQL, "The function {0} takes {1} argument(s).", name,
                        String.valueOf(minArgs));
            }
            throw ErrorFactory.create(ErrorCategory.SQL, "The function {0} takes {1} to {2} arguments.", name,
                    String.valueOf(minArgs), String.valueOf(maxArgs));
        }
    }

    /** A boolean setting of the connection (true/false, yes/no, on/off, 1/0); unset or other text gives the default. */
    protected boolean getBooleanProperty(StringSource settings, PropertyKey key, boolean defaultValue) {
        return settings == null ? defaultValue : LookupUtils.parseBoolean(settings.getProperty(key.name()), defaultValue);
    }

    protected boolean isNull(Object value) {
        return value == null;
    }

    /** A double result as the value the function returns. */
    protected Object wrap(double value) {
        return Double.valueOf(value);
    }

    /**
     * The argument as a date: a date stays as it is, a java.util.Date (or java.sql value) is taken over, text
     * is parsed; null gives the default.
     */
    protected SageDate toDate(EvalContext context, Object value, SageDate defaultValue) throws ConversionException {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof SageDate) {
            return (SageDate) value;
        }
        if (value instanceof java.util.Date) {
            return new SageDate((java.util.Date) value);
        }
        try {
            return SageDate.parse(value.toString().trim());
        } catch (ConversionException e) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The function {0} can't read the date '{1}'.", name,
                    value.toString());
        }
    }
}
