package GalraVio;

/**
 * The settings of an open connection, handed to the parts that size and convert values; the
 * "connection" object of the Intacct operations (its catalog and schema names, its temporary-table
 * session and its boolean settings).
 */
public interface ConnectionSettings {

    String getCatalog() throws ConversionException;

    String getSchema() throws ConversionException;

    /** The session that holds this connection's temporary tables. */
    IntacctSession getSession();

    /** The named setting read as a boolean; otherwise when it is not set. */
    boolean getBooleanProperty(String name, boolean otherwise);
}
