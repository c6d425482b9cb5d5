package GalraVio;

/**
 * A custom function of an Expression: takes an A, gives an R.
 */
public interface Func<A, R> {
}
