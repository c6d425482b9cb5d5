package GalraVio;

/**
 * A formatter over its parameters only (also called ScalarFunction): the parameters in, the text out.
 */
public interface FormatterFunction {

    String evaluate(String[] params) throws ConversionException;
}
