package GalraVio;

/**
 * An output parameter of a stored procedure call, as a ResultHolder keeps it.
 */
public class OutputParam {
}
