package GalraVio;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * The SQL functions the engine evaluates itself, by name (any case).
 */
public class FunctionRegistry {

    public static final FunctionRegistry DEFAULT = new FunctionRegistry();

    private final Map<String, FunctionDefinition> functions = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private FunctionRegistry() {
        register("ABS", AbsoluteValue::new);
        register("ASIN", AsinFunction::new);
        register("DATE_FORMAT", DateFormatFunction::new);
        register("DATE_TRUNC", DateTruncFunction::new);
        register("TRUNC", DateTruncFunction::new);
        register("GETDATE", GetDateFunction::new);
        register("CURRENT_TIMESTAMP", CurrentDateTimeFunction::new);
        register("CAST", CastValueFunction::new);
        register("COALESCE", CoalesceFunction::new);
        register("IFNULL", IfNullFunction::new);
        register("NULLIF", NullIfFunction::new);
        register("IIF", IifFunction::new);
        register("GREATEST", GreatestFunction::new);
        register("LEAST", LeastFunction::new);
        register("CHOOSE", ChooseFunction::new);
        register("UPPER", () -> new Formatter("UPPER", new UpperCaseFunction()));
        register("LEFT", () -> new Formatter("LEFT", new LeftFunction()));
        register("MD5", () -> new Formatter("MD5", new Md5Digester()));
        register("URLENCODE", () -> new Formatter("URLENCODE", new UrlEncodeFunction()));
        register("DAYOFWEEK", () -> new Formatter("DAYOFWEEK", new DayOfWeekFunction()));
        register("STRING", () -> new Formatter("STRING", new StringFunction()));
        register("STRINGFUNCTIONHANDLER", () -> new Formatter("STRINGFUNCTIONHANDLER", new StringFunctionHandler()));
        register("TIME", () -> new Formatter("TIME", new TimeFunction()));
    }

    private void register(String name, Supplier<BaseFunction> factory) {
        functions.put(name, new FunctionDefinition(name, factory));
    }

    /** The names of the functions, sorted. */
    public String[] getNames() {
        return functions.keySet().toArray(new String[0]);
    }

    /** The function of the name; an unknown name is an error. */
    public FunctionDefinition lookup(String name) throws ConversionException {
        FunctionDefinition function = functions.get(name);
        if (function == null) {
            throw ErrorFactory.create(ErrorCategory.SQL, "Unknown function: {0}.", name);
        }
        return function;
    }

    /** The function a call of the statement names. */
    public FunctionDefinition lookup(Criterion call) throws ConversionException {
        return lookup(((AbstractNamedElement) call).getName());
    }

    public boolean contains(String name) {
        return functions.containsKey(name);
    }

    /** ABS over a number: its absolute value (AbsFunction gives it the argument's type). */
    static class AbsoluteValue extends BaseFunction {
        AbsoluteValue() {
            super("ABS", 3, 1, 1);
        }

        @Override
        public Object evaluate(EvalContext context, Object[] args) throws Exception {
            validateArgs(args);
            if (isNull(args[0])) {
                return null;
            }
            try {
                return new BigDecimal(args[0].toString().trim()).abs();
            } catch (NumberFormatException e) {
                throw ErrorFactory.create(ErrorCategory.SQL, "The value '{0}' of ABS is not a number.", args[0]);
            }
        }
    }

    /**
     * A value formatter as a SQL function: the arguments as text, the first the value and the rest the
     * parameters (FunctionHandler), or all of them the parameters (FormatterFunction); the result is text.
     */
    static class Formatter extends BaseFunction {
        private final FunctionBase function;

        Formatter(String name, FunctionBase function) {
            super(name, Types.VARCHAR, function instanceof FunctionHandler ? 1 : 0, 255);
            this.function = function;
        }

        @Override
        public Object evaluate(EvalContext context, Object[] args) throws Exception {
            validateArgs(args);
            String[] text = new String[args == null ? 0 : args.length];
            for (int i = 0; i < text.length; i++) {
                text[i] = context.getConverter().formatValue(args[i]);
            }
            if (function instanceof FormatterFunction) {
                return ((FormatterFunction) function).evaluate(text);
            }
            return ((FunctionHandler) function).evaluate(text[0], Arrays.copyOfRange(text, 1, text.length));
        }
    }
}
