/*
 * Runs a query and streams its rows back through the procedure context. execute takes the query
 * either from SQL in the "query" value or from a prepared query object. It opens a statement and
 * cursor on the data accessor, or on its delegate, and hands the cursor to writeRows. writeRows
 * first emits one schema row per column unless a continuation key was supplied, then sends each
 * data row to the streaming sink. Cursor and statement are closed after every run, in that order.
 */
package GalraVio;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

final class QueryRowsReader implements RowConsumer, Processor {
   private String nextToken;
   private boolean paged;
   private LookupConverter converter;

   @Override
   public String prepareStatement() {
      return "";
   }

   public QueryRowsReader() {
      this.paged = false;
   }

   @Override
   public void execute(ProcedureContext context) throws ConversionException {
      CustomFieldValue values = context.getValues();
      // Empty SQL returns null here and selects the prepared-query path below.
      QueryDefinition queryDef = parseQuery(context, values.get("query"));
      String nextKey = context.getValue("rows@next");
      if (context.getObject("connection") instanceof ServiceConnection) {
         this.converter = ((ServiceConnection)context.getObject("connection")).getConverter();
      } else {
         this.converter = LookupConverter.DEFAULT.copy();
      }

      // On the SQL path the parameters stay empty here because parseQuery has already bound the
      // context's parameters into the query.
      ParameterSet params = new ParameterSet();
      QueryExecution execution;
      if (queryDef == null) {
         queryDef = (QueryDefinition)context.getObject("query");
         if (queryDef == null) {
            return;
         }
         params = (ParameterSet)context.getObject("parameters");
         String queryId = (String)context.getObject("queryid");
         execution = new QueryExecution(queryDef, queryDef.getTree() == null ? 4 : 1, queryId);
         Hashtable bindings = new Hashtable();
         execution.bindParams(bindings);

         // multi-valued properties are bound as string arrays
         for (String property : values.keys()) {
            int propertyValues = values.countOf(property);
            Object propertyValue;
            // A property with values a and b binds as {"a","b"}; a single value binds as a plain
            // string.
            if (propertyValues > 1) {
               String[] strValues = new String[propertyValues];

               for(int j = 0; j < propertyValues; ++j) {
                  strValues[j] = values.getAt(property, j);
               }

               propertyValue = strValues;
            } else {
               propertyValue = values.get(property);
            }

            bindings.put(property, propertyValue);
         }

         // A non-empty rows@next value marks a follow-up page: it is bound as a ContinuationToken,
         // and writeRows then skips the schema rows.
         if (nextKey != null && nextKey.length() > 0) {
            bindings.put("rows@next", new ContinuationToken(nextKey));
            this.paged = true;
         }
      } else {
         execution = new QueryExecution(queryDef, queryDef.getTree() == null ? 4 : 1);
      }

      if (queryDef == null) {
         return;
      }

      DataAccessor accessor = (DataAccessor)context.getObject("dataaccess");
      StatementHandle handle = null;
      ResultCursor cursor = null;

      try {
         DataAccessor delegate = accessor.getDelegate();
         // A delegate, when the accessor has one, runs the statement in place of the accessor
         // itself.
         if (delegate != null) {
            handle = delegate.openStatement(execution);
            cursor = delegate.openCursor(handle, params, 0);
         } else {
            handle = accessor.openStatement(execution);
            cursor = accessor.openCursor(handle, params, 0);
         }

         cursor.subscribe(this);
         this.writeRows(context, cursor);
      } catch (Exception e) {
         // Any failure while opening or reading is rethrown wrapped as a CORE error.
         throw ErrorFactory.wrap(e, ErrorCategory.CORE);
      } finally {
         // Close failures are swallowed so they cannot replace an error already being thrown; the
         // cursor is closed before the statement that produced it.
         if (cursor != null) {
            try {
               cursor.close();
            } catch (Exception ignored) {
            }
         }

         if (handle != null) {
            try {
               handle.close();
            } catch (Exception ignored) {
            }
         }

      }
   }

   public void writeRows(ProcedureContext context, ResultCursor cursor) throws Exception {
      HashMap indexMap = new HashMap();
      FieldInfo[] fields = cursor.getColumns();
      // A cursor without column information produces neither schema nor data rows.
      if (fields == null) {
         return;
      }

      for(int i = 0; i < fields.length; ++i) {
         FieldInfo field = fields[i];
         String name = field.getAlias() != null ? field.getAlias() : field.getBaseColumnName();
         // Keys are the lower-cased alias or base column name; if two columns share a key, such as
         // Id and id, the later index wins, so id maps to 1.
         indexMap.put(name.toLowerCase(), i);
      }

      // the continuation token takes the slot after the last column
      indexMap.put("rows@next", fields.length);
      if (!this.paged) {
         for(int i = 0; i < fields.length; ++i) {
            FieldInfo field = fields[i];
            context.setValue("Ordinal", i + "");
            context.setValue("@isschema", "true");
            context.setValue("IsKey", field.isKey() ? "true" : "false");
            context.setValue("NumericScale", field.getScale() + "");
            context.setValue("NumericPrecision", field.getPrecision() + "");
            context.setValue("ColumnSize", field.getSize() + "");
            context.setValue("DataTypeName", TimeSource.toTypeName(field.getTypeCode()));
            context.setValue("Description", field.getDescription());
            context.setValue("IsAutoIncrement", field.isAutoIncrement() ? "true" : "false");
            context.setValue("BaseCatalogName", field.getBaseCatalogName());
            context.setValue("BaseSchemaName", field.getBaseSchemaName());
            context.setValue("BaseTableName", field.getBaseTableName());
            context.setValue("TableName", field.getTableName());
            context.setValue("BaseColumnName", field.getBaseColumnName());
            context.setValue("ColumnName", field.getAlias());
            context.emitRow();
         }
      }

      // The cast requires a StreamingProcedureContext; any other context fails here with a
      // ClassCastException.
      ResultSink sink = ((StreamingProcedureContext)context).getSink();
      Vector row = null;
      boolean tokenSet = false;

      while (cursor.next()) {
         row = new Vector(fields.length + 1);
         row.setSize(fields.length + 1);

         for(int i = 0; i < fields.length; ++i) {
            Object value = cursor.getValue(i, 12);
            // String values pass through as they are; anything else is formatted by the converter
            // chosen in execute.
            if (!(value instanceof String)) {
               row.set(i, this.converter.formatValue(value));
            } else {
               row.set(i, (String)value);
            }
         }

         if (!tokenSet && this.nextToken != null) {
            row.set((Integer)indexMap.get("rows@next"), this.nextToken);
            tokenSet = true;
         }

         // All rows share the same index map, so lookups by lower-cased column name work on each
         // emitted row.
         RowData rowData = new RowData(false, indexMap, row, null);
         sink.emit(new RowEvent(null, rowData));
      }

      if (!tokenSet && this.nextToken != null && row != null) {
         row.set((Integer)indexMap.get("rows@next"), this.nextToken);
      }
   }

   private static QueryDefinition parseQuery(ProcedureContext context, String sql) throws ConversionException {
      if (LookupUtils.isNullOrEmpty(sql)) {
         return null;
      } else {
         QueryDefinition queryDef = QueryDefinition.parse(sql);
         // A parse error fails only when no tree was built; a query that has both a tree and an
         // error continues to parameter binding.
         if (null == queryDef.getTree() && queryDef.getError() != null) {
            throw ErrorFactory.create(ErrorCategory.CORE, LookupUtils.toMessage(queryDef.getError()));
         } else {
            try {
               ConfigParser.bindParameters(queryDef, (ParameterSet)context.getObject("parameters"), FieldRef.DEFAULT);
               return queryDef;
            } catch (Exception e) {
               throw ErrorFactory.wrap(e, ErrorCategory.CORE);
            }
         }
      }
   }

   @Override
   public void accept(Object data) throws Exception {
   }
}
