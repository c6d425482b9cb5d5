package GalraVio;

/**
 * The arguments a custom function of an Expression receives.
 */
public interface FunctionArgs {
}
