package GalraVio;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the system tables of a connection read: the connection (its properties), the tables the
 * company has (listed once by ListTablesOperation and kept), their columns (ConfigParser's
 * metadata), the foreign keys the columns' relatedObject attributes name, and the statements run
 * on the connection.
 */
public class SysTableDriver implements ConnectionContext, Metadata {

    /** A statement run on the connection: its text, the rows it gave and how long it took. */
    public static final class QueryRecord {
        public final String sql;
        public final int rows;
        public final long millis;
        public final long startTime;

        QueryRecord(String sql, int rows, long millis, long startTime) {
            this.sql = sql;
            this.rows = rows;
            this.millis = millis;
            this.startTime = startTime;
        }
    }

    private static final Map<SageIntacctConnection, SysTableDriver> DRIVERS = new WeakHashMap<>();

    private final WeakReference<SageIntacctConnection> connection;
    private String[] tables;
    private final Hashtable<String, CustomFieldValue> tableRows = new Hashtable<>();
    private final List<QueryRecord> queries = Collections.synchronizedList(new ArrayList<QueryRecord>());

    public SysTableDriver(SageIntacctConnection connection) {
        this.connection = new WeakReference<>(connection);
    }

    /** The driver of the connection, one per connection. */
    public static SysTableDriver of(SageIntacctConnection connection) {
        synchronized (DRIVERS) {
            SysTableDriver driver = DRIVERS.get(connection);
            if (driver == null) {
                driver = new SysTableDriver(connection);
                DRIVERS.put(connection, driver);
            }
            return driver;
        }
    }

    public SageIntacctConnection getConnection() {
        return connection.get();
    }

    @Override
    public Metadata getMetadata() {
        return this;
    }

    @Override
    public String getDefaultCatalog() {
        return LookupUtils.isEmpty(connection.get().get("CustomizedDefaultCatalogName")) ? "SageIntacct"
                : connection.get().get("CustomizedDefaultCatalogName");
    }

    @Override
    public String getDefaultSchema() {
        return LookupUtils.isEmpty(connection.get().get("CustomizedDefaultSchemaName")) ? "SageIntacct"
                : connection.get().get("CustomizedDefaultSchemaName");
    }

    /** The names of the company's tables and views (objects), sorted. */
    public synchronized String[] getTables() throws ConversionException {
        if (tables == null) {
            Hashtable<String, Object> objects = new Hashtable<>();
            objects.put("connection", connection.get());
            List<String> names = new ArrayList<>();
            for (CustomFieldValue row : ProcedureContext.run("intacctadoListTables", new ListTablesOperation(),
                    new CustomFieldValue(), objects)) {
                if (!LookupUtils.isEmpty(row.get("TableName"))) {
                    names.add(row.get("TableName"));
                    tableRows.put(row.get("TableName").toLowerCase(), row);
                }
            }
            Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
            tables = names.toArray(new String[0]);
        }
        return tables;
    }

    /** The listing row of a table (TableType, Description, ...), null for a table not listed. */
    public CustomFieldValue getTableRow(String table) throws ConversionException {
        getTables();
        return tableRows.get(table.toLowerCase());
    }

    /** The columns of the table. */
    public FieldInfo[] getColumns(String table) throws ConversionException {
        return ConfigParser.getEntityFields(connection.get(), null, null, table).getFields();
    }

    @Override
    public FieldInfo[] getFields(String catalog, String schema, String table) throws ConversionException {
        return getColumns(table);
    }

    @Override
    public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int kind, boolean withColumns)
            throws Exception {
        List<ForeignKeyInfo> keys = new ArrayList<>();
        for (String name : getTables()) {
            FieldInfo[] columns;
            try {
                columns = getColumns(name);
            } catch (ConversionException e) {
                // a listed object whose columns can't be read has no keys here
                continue;
            }
            for (FieldInfo column : columns) {
                String related = column.getAttribute("relatedobject");
                if (LookupUtils.isEmpty(related)) {
                    continue;
                }
                String owner = kind == 2 ? related : name;
                if (table != null && !LookupUtils.equalsIgnoreCase(table, owner)) {
                    continue;
                }
                String referencedColumn = null;
                for (FieldInfo target : getColumns(related)) {
                    if (target.isKey()) {
                        referencedColumn = target.getName();
                        break;
                    }
                }
                keys.add(new ForeignKeyInfo(getDefaultCatalog(), getDefaultSchema(), name, column.getName(),
                        getDefaultCatalog(), getDefaultSchema(), related, referencedColumn, 1));
            }
        }
        return keys.toArray(new ForeignKeyInfo[0]);
    }

    /** Notes a statement run on the connection. */
    public void recordQuery(String sql, int rows, long millis) {
        queries.add(new QueryRecord(sql, rows, millis, System.currentTimeMillis() - millis));
    }

    public List<QueryRecord> getQueries() {
        synchronized (queries) {
            return new ArrayList<>(queries);
        }
    }
}
