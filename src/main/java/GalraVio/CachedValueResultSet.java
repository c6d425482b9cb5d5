/*
 * Serves a result set from rows already held in memory as a vector of row vectors, with a cursor
 * index into them. next and previous move rowIndex. getValue and getConvertedValue read the cell
 * at that index through convertValue, which converts only when the requested type differs from the
 * column's declared type. The second constructor makes a position-only set with no rows and no
 * columns.
 */
package GalraVio;

import java.util.Vector;

public class CachedValueResultSet extends ResultSetBase {
   private Vector<Vector> rows;
   /**
    * -1 means the cursor sits before the first row; next must be called before any value is read.
    */
   private int rowIndex = -1;
   private int position = -1;

   public CachedValueResultSet(StringSource properties, FieldInfo[] columns, Vector<Vector> rows) {
      super(properties, null);
      this.columns = columns;
      this.rows = rows;
   }

   /**
    * Leaves rows null, so row and column counts both report zero and next returns false at once.
    */
   public CachedValueResultSet(StringSource properties, int position) {
      super(properties, null);
      this.columns = new FieldInfo[0];
      this.position = position;
   }

   public void load() throws Exception {
      this.refresh();
   }

   @Override
   public int getRowCount() {
      return this.rows == null ? 0 : this.rows.size();
   }

   @Override
   public boolean previous() throws Exception {
      // Refuses to step back once the cursor is on the first row.
      if (this.rowIndex == 0) {
         return false;
      } else {
         --this.rowIndex;
         return true;
      }
   }

   @Override
   public boolean next() throws Exception {
      if (this.rows == null) {
         return false;
      } else if (this.rowIndex == this.rows.size() - 1) {
         return false;
      } else {
         ++this.rowIndex;
         return true;
      }
   }

   @Override
   public boolean isBeforeCurrent(int row) throws Exception {
      // True only for rows already passed; the current row and later rows give false.
      return row >= 0 && row < this.rowIndex;
   }

   @Override
   public void close() throws Exception {
      // A retained set keeps its rows and cursor and skips the base close.
      if (!this.retained) {
         this.rowIndex = -1;
         this.rows = null;
         super.close();
      }

   }

   @Override
   public FieldInfo[] getColumns() throws Exception {
      return this.columns;
   }

   @Override
   public Object getValue(int column) throws Exception {
      return this.convertValue(column, -99, -1);
   }

   @Override
   public Object getConvertedValue(int column, int type) throws Exception {
      return this.convertValue(column, type, -1);
   }

   @Override
   public int getColumnCount() {
      // Counts the declared columns, so no current row is needed.
      return this.rows == null ? 0 : this.columns.length;
   }

   @Override
   public int getPosition() throws Exception {
      return this.position;
   }

   @Override
   public int getRowIndex() throws Exception {
      return this.rowIndex;
   }

   @Override
   public void setQuery(QueryPlan plan) {
   }

   public void setPosition(int position) {
      this.position = position;
   }

   // A type of -99 returns the stored value without conversion.
   private Object convertValue(int index, int type, int size) throws Exception {
      if (this.rows == null) {
         return null;
      }

      Object value = this.rows.get(this.rowIndex).get(index);
      if (value == null) {
         return value;
      }

      FieldInfo column = this.columns[index];
      // Converts only when a target type is given and differs from the column's own type;
      // otherwise the stored object is returned unchanged.
      if (type != -99 && type != this.columns[index].getType()) {
         switch(type) {
         case 2:
         case 3:
         case 6:
         case 8:
            // For these target types an unspecified size (-1) is taken from the column definition.
            if (size == -1) {
               size = column.getSize();
            }
            break;
         default:
            break;
         }

         try {
            // For columns flagged IsUnsigned, a request for the column's own type, or for a
            // matching code, is redirected to the widened type from TypeMapper.
            if (LookupUtils.parseBoolean(column.getAttribute("IsUnsigned"), false)) {
               int unsignedType = TypeMapper.widen(column.getType());
               if (type == column.getType() || JdbcErrorCodes.matchesCode(type, unsignedType)) {
                  type = unsignedType;
               }
            }

            return this.converters[index].convert(String.valueOf(value), type, size);
         } catch (Exception e) {
            String text = String.valueOf(value);
            StringBuilder message = new StringBuilder();
            // When maskValues is set, the message leaves out both the cell value and the
            // underlying exception text.
            if (maskValues) {
               message.append("Error obtaining value for column '" + column.getName() + "'. ");
            } else {
               message.append("Error obtaining value '" + text + "' for column '" + column.getName() + "'. ");
            }

            message.append("Failed to convert  to datatype: '" + TimeSource.getTypeName(type) + "'. The original datatype of the column is: '" + TimeSource.getTypeName(column.getType()) + "'.");
            if (!maskValues) {
               message.append(" Original Exception: " + LookupUtils.getMessage(e));
            }

            // If conversion errors are suppressed for this type, the failure is logged when a
            // logger exists and the cell reads as null instead of throwing.
            if (this.suppressConversionErrors(type)) {
               if (this.logger != null) {
                  this.logger.log(0, LogCategories.DATA, message.toString());
               }

               return null;
            }

            if (maskValues) {
               throw new ConversionException("ValueResultSet", message.toString());
            }

            throw new ConversionException("ValueResultSet", message.toString(), e);
         }
      }

      return value;
   }
}
