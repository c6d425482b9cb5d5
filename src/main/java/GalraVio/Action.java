package GalraVio;

/**
 * A change a DDL statement makes.
 */
public interface Action {
}
