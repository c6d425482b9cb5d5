package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * The column definitions (ConfigOption) of a table's schema, kept by schema file name. There are no
 * schema files on disk: definitions saved during the connection's life are what load finds.
 */
public class DimensionLoader {

    private static final Hashtable<String, ArrayList<ConfigOption>> schemas = new Hashtable<String, ArrayList<ConfigOption>>();

    /** A copy of the definitions saved for the table's schema file (empty when there are none). */
    public static ArrayList load(String tableName, String fileName, StringSource connection) {
        ArrayList<ConfigOption> saved = schemas.get(fileName.toLowerCase());
        return saved == null ? new ArrayList<ConfigOption>() : new ArrayList<ConfigOption>(saved);
    }

    /** Keeps the definitions and pushes one column row per definition. */
    public static void save(ArrayList definitions, ProcedureContext context) throws ConversionException {
        String table = null;
        for (Object o : definitions) {
            ConfigOption option = (ConfigOption) o;
            table = option.getTable();
            CustomFieldValue row = context.getCurrentRow();
            row.set("columnname", option.getColumn() != null ? option.getColumn() : option.getName());
            row.set("tablename", option.getTable());
            row.set("description", option.getDescription());
            row.set("DataTypeName", "string");
            if (option.getOptions() != null) {
                for (Object e : option.getOptions().entrySet()) {
                    Map.Entry entry = (Map.Entry) e;
                    row.set((String) entry.getKey(), (String) entry.getValue());
                }
            }
            context.pushRow();
        }
        if (table != null) {
            schemas.put(table.toLowerCase() + ".rsd", new ArrayList<ConfigOption>(definitions));
        }
    }
}
