package GalraVio;

/**
 * Receives each row that a step started through ProcedureContext.execute/sendRequest pushes.
 */
public interface StatementProvider {

    void receiveRow(CustomFieldValue row) throws ConversionException;
}
