/*
 * Keeps a list of ProcedureColumn rows on top of ParameterListBase. Index accessors cast the base
 * list's item at i and read one field from it. compare, which the base class calls, orders rows by
 * column name, or by procedure name and then ordinal in sort mode 2. getFieldValue maps a field
 * name to a row value, and findColumnIndex searches case-insensitively. The index and name errors
 * mention the first row's procedure name when the list is not empty.
 */
package GalraVio;

public class ProcedureColumnSet extends ParameterListBase {
    // 2 sorts by procedure name and ordinal, anything else by column name
    private int sortMode = 1;

    public ProcedureColumnSet() {
        super(new ProcedureColumn[0]);
    }

    public ProcedureColumnSet(ProcedureColumn[] proc) {
        super(proc);
    }

    /**
     * This and the accessors below do no index checking of their own; that is left to the base
     * get.
     */
    public ProcedureColumn getColumn(int i) throws ConversionException {
        return (ProcedureColumn) get(i);
    }

    public String getSpecificName(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).getSpecificName();
    }

    public String getCatalogName(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).getCatalogName();
    }

    public String getSchemaName(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).getSchemaName();
    }

    public String getProcedureName(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).getProcedureName();
    }

    public String getColumnName(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).getColumnName();
    }

    public int getDataType(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).getDataType();
    }

    public int getLength(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).getLength();
    }

    public boolean isNullable(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).isNullable();
    }

    public int getDirection(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).getDirection();
    }

    public int getOrdinal(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).getOrdinal();
    }

    public int getScale(int i) throws ConversionException {
        return ((ProcedureColumn) get(i)).getScale();
    }

    @Override
    public String getAttribute(int i, String name) throws ConversionException {
        return ((ProcedureColumn) get(i)).getAttribute(name);
    }

    @Override
    public String getValueByName(String name, String attr) throws ConversionException {
        // Finds the row by name through the base getByName, then reads the named attribute from
        // it.
        return ((ProcedureColumn) getByName(name)).getAttribute(attr);
    }

    public int compareColumns(ProcedureColumn a, ProcedureColumn b) {
        // Nulls sort first and two nulls are equal, so the field reads below only ever see two
        // non-null rows.
        if (a != null) {
            if (b == null)
                return 1;
        } else {
            if (b != null) {
                return -1;
            } else {
                return 0;
            }
        }
        if (sortMode == 2) {
            int result = compareStrings(a.getProcedureName(), b.getProcedureName());
            if (result == 0)
                result = a.getOrdinal() - b.getOrdinal();
            return result;
        }
        return compareStrings(a.getColumnName(), b.getColumnName());
    }

    protected String getFieldValue(ProcedureColumn proc, String field) {
        // The first matching field name wins. Direction comes back as a decimal string, and any
        // unrecognized field falls back to the procedure name.
        if (LookupUtils.matches("CatalogName", field))
            return proc.getCatalogName();
        if (LookupUtils.matches("SchemaName", field))
            return proc.getSchemaName();
        if (LookupUtils.matches("ProcedureName", field))
            return proc.getProcedureName();
        if (LookupUtils.matches("ColumnName", field))
            return proc.getColumnName();
        if (LookupUtils.matches("Direction", field))
            return proc.getDirection() + "";
        return proc.getProcedureName();
    }

    public int findColumnIndex(String colName) {
        return findColumnIndex(null, colName);
    }

    /**
     * A blank procName matches every procedure, and a null colName never matches. The first
     * matching index is returned, and -1 is returned when nothing matches or any exception occurs.
     */
    public int findColumnIndex(String procName, String colName) {
        try {
            for (int i = 0; i < size(); i++) {
                ProcedureColumn col = (ProcedureColumn) get(i);
                if (LookupUtils.isBlank(procName) || procName.equalsIgnoreCase(col.getProcedureName())) {
                    if (colName != null && colName.equalsIgnoreCase(col.getColumnName()))
                        return i;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public ProcedureColumn[] getColumns() {
        // Builds a new array from the base's columns list in its current order.
        return columns.toArray(new ProcedureColumn[columns.size()]);
    }

    /**
     * Takes effect on the next comparison; only the value 2 switches to procedure-then-ordinal
     * order.
     */
    public void setSortMode(int i) {
        sortMode = i;
    }

    protected String getColumnName(ProcedureColumn sc) {
        return sc.getColumnName();
    }

    @Override
    protected void throwInvalidIndex(int index) throws ConversionException {
        // With rows present, the message names the procedure of row 0.
        if (size() > 0)
            throw ErrorFactory.create(ErrorCategory.CORE, "Invalid parameter index [{0}] for procedure '{1}'.",
                    Integer.valueOf(index), getProcedureName(0));
        throw ErrorFactory.create(ErrorCategory.CORE, "Invalid parameter index [{0}].", Integer
                .valueOf(index));
    }

    @Override
    protected void throwInvalidName(String name) throws ConversionException {
        if (size() > 0)
            throw ErrorFactory.create(ErrorCategory.CORE, "Invalid parameter name '{0}' for procedure '{1}'",
                    new Object[] { name, getProcedureName(0) });
        throw ErrorFactory.create(ErrorCategory.CORE, "Invalid parameter name '{0}'.", new Object[] { name });
    }

    /**
     * This and the next two overrides adapt the base class's Object-typed hooks to the
     * ProcedureColumn versions above.
     */
    @Override
    protected String getFieldValue(Object item, String field) {
        return getFieldValue((ProcedureColumn) item, field);
    }

    @Override
    protected String getNameOf(Object item) {
        return getColumnName((ProcedureColumn) item);
    }

    @Override
    public int compare(Object a, Object b) {
        return compareColumns((ProcedureColumn) a, (ProcedureColumn) b);
    }
}
