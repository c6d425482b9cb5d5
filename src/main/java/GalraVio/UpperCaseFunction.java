package GalraVio;

public class UpperCaseFunction extends FunctionBase implements FormatterFunction {

    public UpperCaseFunction() {
    }

    /**
     * Returns a value of the expression with all the characters as upper case.
     *
     * @param params the parameter(s).
     * @return value
     * @throws ConversionException
     */
    @Override
    public String evaluate(String[] params) throws ConversionException {

        // Exactly one argument is accepted; any other count raises a function error.
        if (params.length != 1) {
            throw FunctionErrors.create("upper", "You must set one parameter.");
        }

        // A NULL argument yields NULL instead of an error.
        if (params[0] == null) {
            return null;
        }

        // Uses the JVM default locale for case mapping.
        return params[0].toUpperCase();
    }

}
