package GalraVio;

import java.sql.Types;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * The columns a row scan meets in a report's rows (ReportRowFetcher fills it while rowScanning; the
 * schema task reads it back): for each column the type its values have shown so far. A column is
 * long while every value is a whole number, decimal while every value is a number, bool, date, time
 * or datetime while every value is one, and string otherwise; empty values say nothing.
 */
public class RowScanColumns {
    private final LinkedHashMap<String, Integer> types = new LinkedHashMap<String, Integer>();

    public void put(String name, String value) {
        Integer known = types.get(name);
        if (value == null || value.trim().length() == 0) {
            if (known == null) {
                types.put(name, Types.NULL);
            }
            return;
        }
        int type = typeOf(value.trim());
        if (known == null || known == Types.NULL || known == type) {
            types.put(name, type);
        } else if ((known == Types.BIGINT || known == Types.DECIMAL) && (type == Types.BIGINT || type == Types.DECIMAL)) {
            types.put(name, Types.DECIMAL);
        } else {
            types.put(name, Types.VARCHAR);
        }
    }

    private static int typeOf(String value) {
        if (value.matches("[-+]?\\d{1,18}")) {
            return Types.BIGINT;
        }
        if (value.matches("[-+]?\\d*\\.\\d+|[-+]?\\d+\\.\\d*")) {
            return Types.DECIMAL;
        }
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            return Types.BOOLEAN;
        }
        if (value.matches("\\d{4}-\\d{2}-\\d{2}|\\d{2}/\\d{2}/\\d{4}")) {
            return Types.DATE;
        }
        if (value.matches("(\\d{4}-\\d{2}-\\d{2}|\\d{2}/\\d{2}/\\d{4})[ T]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?|\\d{2}:\\d{2}:\\d{2}")) {
            return value.length() == 8 ? Types.TIME : Types.TIMESTAMP;
        }
        return Types.VARCHAR;
    }

    /** The columns met, by name, with their types (a column with no value is text). */
    public Hashtable<String, TypeInfo> getColumns() {
        Hashtable<String, TypeInfo> columns = new Hashtable<String, TypeInfo>();
        for (String name : types.keySet()) {
            int type = types.get(name) == Types.NULL ? Types.VARCHAR : types.get(name);
            columns.put(name, new TypeInfo(type, 0, 0, 0));
        }
        return columns;
    }
}
