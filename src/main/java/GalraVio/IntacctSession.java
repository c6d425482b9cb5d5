package GalraVio;

import java.util.Hashtable;

/**
 * The temporary tables of one connection (bulk statements read their rows from them; bulk results are
 * written to one), by name without case.
 */
public class IntacctSession {

    /** The table that the results of the last bulk statement are written to. */
    public static final String LAST_RESULT_TABLE = "LastResultInfo#TEMP";

    private final Hashtable<String, ResultTable> tables = new Hashtable<String, ResultTable>();

    /** The named temporary table, read from its first row. */
    public ResultTable openTable(String name) throws ConversionException {
        ResultTable table = tables.get(name.toLowerCase());
        if (table == null) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The temporary table [{0}] does not exist.", name);
        }
        table.rewind();
        return table;
    }

    public void putTable(String name, ResultTable table) {
        tables.put(name.toLowerCase(), table);
    }
}
