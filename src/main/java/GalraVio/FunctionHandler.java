package GalraVio;

/**
 * A value formatter (also called StringFunction where a class implements it): the value and the
 * function's parameters in, the formatted text out.
 */
public interface FunctionHandler {

    String evaluate(String value, String[] params) throws ConversionException;
}
