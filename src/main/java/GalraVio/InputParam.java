package GalraVio;

/**
 * An input parameter of a stored procedure call, as a ResultHolder keeps it.
 */
public class InputParam {
}
