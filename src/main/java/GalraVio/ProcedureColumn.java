package GalraVio;

import java.util.Hashtable;

/**
 * A parameter of a stored procedure: its procedure, name, type, direction
 * (DatabaseMetaData.procedureColumnIn/Out/...) and position, with named attributes.
 */
public class ProcedureColumn {

    private final String catalogName;
    private final String schemaName;
    private final String procedureName;
    private final String columnName;
    private final int dataType;
    private final int length;
    private final int scale;
    private final boolean nullable;
    private final int direction;
    private final int ordinal;
    private final Hashtable<String, String> attributes = new Hashtable<>();

    public ProcedureColumn(String catalogName, String schemaName, String procedureName, String columnName, int dataType,
            int length, int scale, boolean nullable, int direction, int ordinal) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.procedureName = procedureName;
        this.columnName = columnName;
        this.dataType = dataType;
        this.length = length;
        this.scale = scale;
        this.nullable = nullable;
        this.direction = direction;
        this.ordinal = ordinal;
    }

    /** The name that tells overloaded procedures apart: the procedure name. */
    public String getSpecificName() {
        return procedureName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getDataType() {
        return dataType;
    }

    public int getLength() {
        return length;
    }

    public int getScale() {
        return scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public int getDirection() {
        return direction;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public String getAttribute(String name) {
        return attributes.get(name.toLowerCase());
    }

    public void setAttribute(String name, String value) {
        attributes.put(name.toLowerCase(), value);
    }
}
