package GalraVio;

/**
 * Base of the value formatters (also called BaseStringFunction, BaseFunctionHandler, ValueFunctionBase and
 * ParamsFunctionBase): functions over a text value and text parameters, called through FunctionHandler
 * (value and parameters) or FormatterFunction (parameters only).
 */
public abstract class FunctionBase {
}
