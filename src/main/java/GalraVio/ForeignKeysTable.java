/*
 * Builds the rows of the sys_foreignkeys system table from the connection's metadata. initialize
 * defines fourteen fixed columns. getRows picks import or export mode from a ForeignKeyType filter
 * and asks the metadata for matching keys. It then re-checks catalog and schema filters locally
 * and turns each remaining key into one row, laid out by column position with any extension
 * columns appended.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class ForeignKeysTable extends SystemTable {
  public ForeignKeysTable() throws Exception {
    super("sys_foreignkeys");
  }

  @Override
  public void initialize() throws Exception {
    // Positions 0 to 13 are the slots getRows fills by fixed index, so reordering columns here
    // means changing both methods.
    columns = new FieldInfo[14];
    
    columns[0] = createColumn(
        0,
        "CatalogName",
        255);
    columns[1] = createColumn(
        1,
        "SchemaName",
        255);
    columns[2] = createColumn(
        2,
        "TableName",
        512);
    columns[3] = createColumn(
        3,
        "ColumnName",
        512);
    columns[4] = createColumn(
        4,
        "PrimaryKeyName",
        255);
    columns[5] = createColumn(
        5,
        "ForeignKeyName",
        255);
    columns[6] = createColumn(
        6,
        "ReferencedCatalogName",
        512);
    columns[7] = createColumn(
        7,
        "ReferencedSchemaName",
        512);
    columns[8] = createColumn(
        8,
        "ReferencedTableName",
        512);
    columns[9] = createColumn(
        9,
        "ReferencedColumnName",
        512);
    columns[10] = createColumn(
        10,
        "ForeignKeyType",
        20);
    columns[11] = createNumericColumn(
        11,
        "KeySeq");
    columns[12] = createNumericColumn(
        12,
        "UpdateRule");
    columns[13] = createNumericColumn(
        13,
        "DeleteRule");

    super.initialize();
  }
  
  @Override
  public List<CustomFieldValue> getRows(ConnectionContext requestContext, SubqueryQuery query, ScriptParameters script) throws Exception {
    Metadata md = requestContext.getMetadata();
    
    // check if export keys
    String kt = getFilterText(
        query,
        "ForeignKeyType",
        script);
    boolean imp = true;
    StringBuilder sb = new StringBuilder();
    LookupUtils.appendUnquoted(
        kt,
        sb);
    SystemTable.ColumnFilter t = null;
    SystemTable.ColumnFilter s = null;
    SystemTable.ColumnFilter h = null;
    // Only the export constant, compared ignoring case, selects export mode. Any other text,
    // including no filter at all, falls back to import mode and filters on the key's own catalog,
    // schema and table.
    if (LookupUtils.equalsIgnoreCase(
        "FOREIGNKEY_TYPE_EXPORT",
        sb.toString())) {
      imp = false;
      // In export mode the three filters are read from the Referenced* columns, so both the
      // metadata lookup and the later catalog and schema checks use the referenced side.
      t = getFilter(
          query,
          "ReferencedCatalogName",
          script);
      s = getFilter(
          query,
          "ReferencedSchemaName",
          script);
      h = getFilter(
          query,
          "ReferencedTableName",
          script);
    } else {
      t = getFilter(
          query,
          "CatalogName",
          script);
      s = getFilter(
          query,
          "SchemaName",
          script);
      h = getFilter(
          query,
          "TableName",
          script);
    }
    
    // get the keys
    ForeignKeyInfo[] keys = null;
    
    try {
      // Each filter's lookupValue narrows the metadata request, and the fourth argument is 1 for
      // import and 2 for export. A failure that shouldRethrow declines leaves keys null and yields
      // an empty list instead of an error.
      keys = md.getForeignKeys(
        t.lookupValue,
        s.lookupValue,
        h.lookupValue,
        imp ? 1 : 2,
        true);      
    } catch (final Exception ex) {
      if (shouldRethrow(requestContext, ex)) {
        throw ex;
      }
    }
    if (keys == null) {
      // no result
      return new ArrayList<CustomFieldValue>();
    }
    
    // process results
    List<CustomFieldValue> al = new ArrayList<CustomFieldValue>();
    
    ColumnExtension[] z = getExtensions(requestContext);
    FieldInfo[] c = mergeColumns(
        columns,
        z);
    HashMap<String,Integer> hm = indexColumns(c);
    
    // encode
    for (int i = 0; i < keys.length; i++) {
      ForeignKeyInfo k = keys[i];
      
      // filter on catalog and schema
      if (t.value != null) {
        String s1 = imp ? k.getCatalog() : k.getReferencedCatalog();
        if (s1 != null) {
          if (!LookupUtils.matches(
              t.value,
              s1)) {
            continue;
          }
        }
      }
      if (s.value != null) {
        String s1 = imp ? k.getSchema() : k.getReferencedSchema();
        if (s1 != null) {
          if (!LookupUtils.matches(
              s.value,
              s1)) {
            continue;
          }
        }
      }
      
      // setSize pads with nulls up to the merged column count, so extension slots after position
      // 13 start null until fillExtensions sets them.
      Vector<String> cr = new Vector<String>(c.length);
      cr.setSize(c.length);
      cr.set(
          0,
          k.getCatalog());
      cr.set(
          1,
          k.getSchema());
      cr.set(
          2,
          k.getTable());
      cr.set(
          3,
          k.getColumn());
      cr.set(
          4,
          k.getPrimaryKeyName());
      cr.set(
          5,
          k.getForeignKeyName());
      String _s = k.getReferencedCatalog();
      // A null referenced catalog or schema falls back to the metadata defaults, so these cells
      // are filled even when the key leaves them out.
      cr.set(
          6,
          _s != null ? _s : md.getDefaultCatalog());
      _s = k.getReferencedSchema();
      cr.set(
          7,
          _s != null ? _s : md.getDefaultSchema());
      cr.set(
          8,
          k.getReferencedTable());
      cr.set(
          9,
          k.getReferencedColumn());
      cr.set(
          10,
          imp ? "FOREIGNKEY_TYPE_IMPORT" : "FOREIGNKEY_TYPE_EXPORT");
      cr.set(
          11,
          k.getKeySeq() + "");
      _s = k.getAttribute("UpdateRule");
      // A missing UpdateRule or DeleteRule attribute is reported as "3".
      cr.set(
          12,
          _s != null ? _s : "3");
      _s = k.getAttribute("DeleteRule");
      cr.set(
          13,
          _s != null ? _s : "3");
      fillExtensions(
          z,
          cr,
          k);
      // Every row shares the name-to-index map hm, so a column is found by name at the same
      // position in each row's vector.
      MemoryVectorMapSource cc = new MemoryVectorMapSource(
          false,
          hm,
          cr,
          null);
      RowUpdateSink r = new RowUpdateSink(
          new SourceRecord(
              "",
              cc),
          true);
      al.add(r);
    }
    return al;
  }
}
