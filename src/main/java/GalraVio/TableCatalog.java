/*
 * Declares what a data source catalog offers. It lists tables by type, views, schemas, sequences,
 * procedures and index groups. It describes tables and columns, and it resolves queries and binds
 * their results. It also takes settings such as a row range, case sensitivity, name mappings,
 * filters and a listener, and it has refresh and close.
 */
package GalraVio;

import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

// Catalog of the tables and other objects of a data source.
public interface TableCatalog {
    List<TableRef> listTablesOfType(int filter);

    List<CatalogObject> listViews() throws Exception;

    List<CatalogObject> listSchemas();

    List<CatalogObject> listSequences();

    List<CatalogObject> listProcedures();

    List<List<CatalogObject>> listIndexGroups();

    int countRows();

    ConnectionInfo getConnectionInfo();

    List<ColumnInfo> listColumnsFor(String tableName) throws Exception;

    void setRange(int Offset,
                  int Buffer) throws Exception;

    ColumnStatus getColumnStatus(TableRef Table, int columnno) throws Exception;

    TableDescription describeTable(boolean WidthUnchanged, boolean HeightUnchanged, TableRef Table) throws Exception;

    QueryContext resolveQuery(QueryContext Argument, TableRef Cursor, String[] Registry) throws Exception;

    /**
     * Counterpart of listTablesOfType: both select the tables with an int type selector.
     */
    void setTablesForType(int Type, List<TableRef> TablesMap);

    void setCaseSensitive(boolean casesensitive);

    void applyMappings(TreeMap<String, NameMapping> StyleMap, boolean ReplaceMarker);

    void collectJoins(TableRef Table, List<TableRef> TablesList, Hashtable<String, List<FieldInfo>> CachedColumns,
                      FieldInfo[] Node, int Pending) throws Exception;

    void setMode(int CachedFields);

    void setLevel(int Level);

    void addTable(TableRef Entry) throws Exception;

    boolean hasTable(TableRef Entry);

    /**
     * getBinding takes the same QueryContext key as bindResult.
     */
    void bindResult(QueryContext Argument, ResultBinding Result);

    ResultBinding getBinding(QueryContext Argument);

    void renameTable(TableRef Entry, String AliasedName);

    boolean isLocked(TableRef Entry);

    void setListener(SortList<AbstractNamedElement> Subscriber);

    void setFilters(List<CatalogFilter> Collection);

    void refresh() throws Exception;

    int indexOfOption(CatalogOption Option);

    void close();

    LoadResult loadDetails(TableRef fileTable, LoadOptions Buffer) throws Exception;
}
