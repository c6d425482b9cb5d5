package GalraVio;

/**
 * Names the operations a table allows beyond the plain ones (the connector's customized
 * capabilities, e.g. BULK_INSERT).
 */
public interface OperationSource {

    String[] getOperations(String xmlDirectory, String prefix, String dataObject);
}
