package GalraVio;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Map;

/**
 * The java.sql.ResultSet a query returns: a forward-only, read-only view of a ResultSetBase (the
 * rows of CachedValueResultSet). Getters ask the row set for the value converted to their type
 * (ResultSetBase's converters); columns are numbered from 1 and found by name without case.
 */
public class SageIntacctResultSet implements ResultSet {

    private final ResultSetBase rows;
    private final Statement statement;
    private final FieldInfo[] columns;
    private boolean wasNull;
    private boolean closed;
    private boolean afterLast;
    private int fetchSize;

    public SageIntacctResultSet(ResultSetBase rows, Statement statement) throws SQLException {
        this.rows = rows;
        this.statement = statement;
        try {
            this.columns = rows.getColumns();
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw ErrorFactory.create(ErrorCategory.CORE, "The result set is closed.");
        }
    }

    private int checkColumn(int columnIndex) throws SQLException {
        checkOpen();
        if (columnIndex < 1 || columnIndex > columns.length) {
            throw ErrorFactory.create(ErrorCategory.SQL, "Column index {0} is out of range 1 to {1}.",
                    String.valueOf(columnIndex), String.valueOf(columns.length));
        }
        return columnIndex - 1;
    }

    private Object value(int columnIndex, int type) throws SQLException {
        int column = checkColumn(columnIndex);
        try {
            if (rows.getRowIndex() < 0 || afterLast) {
                throw ErrorFactory.create(ErrorCategory.CORE, "The result set has no current row.");
            }
            Object value = rows.getConvertedValue(column, type);
            wasNull = value == null;
            return value;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    private Number number(int columnIndex, int type) throws SQLException {
        return (Number) value(columnIndex, type);
    }

    @Override
    public boolean next() throws SQLException {
        checkOpen();
        try {
            boolean moved = rows.next();
            afterLast = !moved;
            return moved;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    @Override
    public void close() throws SQLException {
        if (!closed) {
            closed = true;
            try {
                rows.close();
            } catch (Exception e) {
                throw ErrorFactory.wrap(e);
            }
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public boolean wasNull() throws SQLException {
        return wasNull;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        Object value = value(columnIndex, Types.VARCHAR);
        return value == null ? null : value.toString();
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        Object value = value(columnIndex, Types.BOOLEAN);
        return value != null && (Boolean) value;
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        Number value = number(columnIndex, Types.TINYINT);
        return value == null ? 0 : value.byteValue();
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        Number value = number(columnIndex, Types.SMALLINT);
        return value == null ? 0 : value.shortValue();
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        Number value = number(columnIndex, Types.INTEGER);
        return value == null ? 0 : value.intValue();
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        Number value = number(columnIndex, Types.BIGINT);
        return value == null ? 0 : value.longValue();
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        Number value = number(columnIndex, Types.REAL);
        return value == null ? 0 : value.floatValue();
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        Number value = number(columnIndex, Types.DOUBLE);
        return value == null ? 0 : value.doubleValue();
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return (BigDecimal) value(columnIndex, Types.DECIMAL);
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        BigDecimal value = getBigDecimal(columnIndex);
        return value == null ? null : value.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        return (byte[]) value(columnIndex, Types.VARBINARY);
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        return (Date) value(columnIndex, Types.DATE);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        return (Time) value(columnIndex, Types.TIME);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return (Timestamp) value(columnIndex, Types.TIMESTAMP);
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return value(columnIndex, columns[checkColumn(columnIndex)].getType());
    }

    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        Object value;
        if (type == String.class) {
            value = getString(columnIndex);
        } else if (type == Integer.class) {
            value = number(columnIndex, Types.INTEGER);
        } else if (type == Long.class) {
            value = number(columnIndex, Types.BIGINT);
        } else if (type == Double.class) {
            value = number(columnIndex, Types.DOUBLE);
        } else if (type == BigDecimal.class) {
            value = getBigDecimal(columnIndex);
        } else if (type == Boolean.class) {
            value = value(columnIndex, Types.BOOLEAN);
        } else if (type == Date.class) {
            value = getDate(columnIndex);
        } else if (type == Time.class) {
            value = getTime(columnIndex);
        } else if (type == Timestamp.class) {
            value = getTimestamp(columnIndex);
        } else if (type == LocalDateTime.class) {
            Timestamp timestamp = getTimestamp(columnIndex);
            value = timestamp == null ? null : timestamp.toLocalDateTime();
        } else if (type == LocalDate.class) {
            Date date = getDate(columnIndex);
            value = date == null ? null : date.toLocalDate();
        } else if (type == LocalTime.class) {
            Time time = getTime(columnIndex);
            value = time == null ? null : time.toLocalTime();
        } else {
            value = getObject(columnIndex);
        }
        return type.cast(value);
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getObject(findColumn(columnLabel), type);
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        checkOpen();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(columnLabel)) {
                return i + 1;
            }
        }
        throw ErrorFactory.create(ErrorCategory.SQL, "The result has no column [{0}].", columnLabel);
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        return new SageIntacctResultSetMetaData(columns);
    }

    @Override
    public Statement getStatement() throws SQLException {
        return statement;
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        checkOpen();
        try {
            return rows.getRowIndex() < 0 && rows.getRowCount() > 0;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        checkOpen();
        return afterLast && rows.getRowCount() > 0;
    }

    @Override
    public boolean isFirst() throws SQLException {
        checkOpen();
        try {
            return !afterLast && rows.getRowIndex() == 0;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    @Override
    public boolean isLast() throws SQLException {
        checkOpen();
        try {
            return !afterLast && rows.getRowIndex() == rows.getRowCount() - 1;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    @Override
    public int getRow() throws SQLException {
        checkOpen();
        try {
            return afterLast ? 0 : rows.getRowIndex() + 1;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
        checkOpen();
    }

    @Override
    public int getType() throws SQLException {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException {
        return ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public int getHoldability() throws SQLException {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        if (direction != ResultSet.FETCH_FORWARD) {
            throw new SQLFeatureNotSupportedException("Only FETCH_FORWARD is supported");
        }
    }

    @Override
    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        this.fetchSize = rows;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    @Override
    public InputStream getAsciiStream(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getAsciiStream is not supported");
    }

    @Override
    public InputStream getUnicodeStream(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getUnicodeStream is not supported");
    }

    @Override
    public InputStream getBinaryStream(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getBinaryStream is not supported");
    }

    @Override
    public InputStream getAsciiStream(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getAsciiStream is not supported");
    }

    @Override
    public InputStream getUnicodeStream(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getUnicodeStream is not supported");
    }

    @Override
    public InputStream getBinaryStream(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getBinaryStream is not supported");
    }

    @Override
    public String getCursorName() throws SQLException {
        throw new SQLFeatureNotSupportedException("getCursorName is not supported");
    }

    @Override
    public Reader getCharacterStream(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getCharacterStream is not supported");
    }

    @Override
    public Reader getCharacterStream(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getCharacterStream is not supported");
    }

    @Override
    public void beforeFirst() throws SQLException {
        throw new SQLFeatureNotSupportedException("beforeFirst is not supported");
    }

    @Override
    public void afterLast() throws SQLException {
        throw new SQLFeatureNotSupportedException("afterLast is not supported");
    }

    @Override
    public boolean first() throws SQLException {
        throw new SQLFeatureNotSupportedException("first is not supported");
    }

    @Override
    public boolean last() throws SQLException {
        throw new SQLFeatureNotSupportedException("last is not supported");
    }

    @Override
    public boolean absolute(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("absolute is not supported");
    }

    @Override
    public boolean relative(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("relative is not supported");
    }

    @Override
    public boolean previous() throws SQLException {
        throw new SQLFeatureNotSupportedException("previous is not supported");
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        throw new SQLFeatureNotSupportedException("rowUpdated is not supported");
    }

    @Override
    public boolean rowInserted() throws SQLException {
        throw new SQLFeatureNotSupportedException("rowInserted is not supported");
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        throw new SQLFeatureNotSupportedException("rowDeleted is not supported");
    }

    @Override
    public void updateNull(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNull is not supported");
    }

    @Override
    public void updateBoolean(int p0, boolean p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBoolean is not supported");
    }

    @Override
    public void updateByte(int p0, byte p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateByte is not supported");
    }

    @Override
    public void updateShort(int p0, short p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateShort is not supported");
    }

    @Override
    public void updateInt(int p0, int p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateInt is not supported");
    }

    @Override
    public void updateLong(int p0, long p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateLong is not supported");
    }

    @Override
    public void updateFloat(int p0, float p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateFloat is not supported");
    }

    @Override
    public void updateDouble(int p0, double p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDouble is not supported");
    }

    @Override
    public void updateBigDecimal(int p0, BigDecimal p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBigDecimal is not supported");
    }

    @Override
    public void updateString(int p0, String p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateString is not supported");
    }

    @Override
    public void updateBytes(int p0, byte[] p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBytes is not supported");
    }

    @Override
    public void updateDate(int p0, Date p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDate is not supported");
    }

    @Override
    public void updateTime(int p0, Time p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTime is not supported");
    }

    @Override
    public void updateTimestamp(int p0, Timestamp p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTimestamp is not supported");
    }

    @Override
    public void updateAsciiStream(int p0, InputStream p1, int p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported");
    }

    @Override
    public void updateBinaryStream(int p0, InputStream p1, int p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported");
    }

    @Override
    public void updateCharacterStream(int p0, Reader p1, int p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported");
    }

    @Override
    public void updateObject(int p0, Object p1, int p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject is not supported");
    }

    @Override
    public void updateObject(int p0, Object p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject is not supported");
    }

    @Override
    public void updateNull(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNull is not supported");
    }

    @Override
    public void updateBoolean(String p0, boolean p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBoolean is not supported");
    }

    @Override
    public void updateByte(String p0, byte p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateByte is not supported");
    }

    @Override
    public void updateShort(String p0, short p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateShort is not supported");
    }

    @Override
    public void updateInt(String p0, int p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateInt is not supported");
    }

    @Override
    public void updateLong(String p0, long p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateLong is not supported");
    }

    @Override
    public void updateFloat(String p0, float p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateFloat is not supported");
    }

    @Override
    public void updateDouble(String p0, double p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDouble is not supported");
    }

    @Override
    public void updateBigDecimal(String p0, BigDecimal p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBigDecimal is not supported");
    }

    @Override
    public void updateString(String p0, String p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateString is not supported");
    }

    @Override
    public void updateBytes(String p0, byte[] p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBytes is not supported");
    }

    @Override
    public void updateDate(String p0, Date p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDate is not supported");
    }

    @Override
    public void updateTime(String p0, Time p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTime is not supported");
    }

    @Override
    public void updateTimestamp(String p0, Timestamp p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTimestamp is not supported");
    }

    @Override
    public void updateAsciiStream(String p0, InputStream p1, int p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported");
    }

    @Override
    public void updateBinaryStream(String p0, InputStream p1, int p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported");
    }

    @Override
    public void updateCharacterStream(String p0, Reader p1, int p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported");
    }

    @Override
    public void updateObject(String p0, Object p1, int p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject is not supported");
    }

    @Override
    public void updateObject(String p0, Object p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject is not supported");
    }

    @Override
    public void insertRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("insertRow is not supported");
    }

    @Override
    public void updateRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRow is not supported");
    }

    @Override
    public void deleteRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("deleteRow is not supported");
    }

    @Override
    public void refreshRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("refreshRow is not supported");
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        throw new SQLFeatureNotSupportedException("cancelRowUpdates is not supported");
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("moveToInsertRow is not supported");
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("moveToCurrentRow is not supported");
    }

    @Override
    public Object getObject(int p0, Map<String, Class<?>> p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getObject is not supported");
    }

    @Override
    public Ref getRef(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRef is not supported");
    }

    @Override
    public Blob getBlob(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getBlob is not supported");
    }

    @Override
    public Clob getClob(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getClob is not supported");
    }

    @Override
    public Array getArray(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getArray is not supported");
    }

    @Override
    public Object getObject(String p0, Map<String, Class<?>> p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getObject is not supported");
    }

    @Override
    public Ref getRef(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRef is not supported");
    }

    @Override
    public Blob getBlob(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getBlob is not supported");
    }

    @Override
    public Clob getClob(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getClob is not supported");
    }

    @Override
    public Array getArray(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getArray is not supported");
    }

    @Override
    public Date getDate(int p0, Calendar p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getDate is not supported");
    }

    @Override
    public Date getDate(String p0, Calendar p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getDate is not supported");
    }

    @Override
    public Time getTime(int p0, Calendar p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getTime is not supported");
    }

    @Override
    public Time getTime(String p0, Calendar p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getTime is not supported");
    }

    @Override
    public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getTimestamp is not supported");
    }

    @Override
    public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getTimestamp is not supported");
    }

    @Override
    public URL getURL(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getURL is not supported");
    }

    @Override
    public URL getURL(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getURL is not supported");
    }

    @Override
    public void updateRef(int p0, Ref p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRef is not supported");
    }

    @Override
    public void updateRef(String p0, Ref p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRef is not supported");
    }

    @Override
    public void updateBlob(int p0, Blob p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported");
    }

    @Override
    public void updateBlob(String p0, Blob p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported");
    }

    @Override
    public void updateClob(int p0, Clob p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported");
    }

    @Override
    public void updateClob(String p0, Clob p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported");
    }

    @Override
    public void updateArray(int p0, Array p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateArray is not supported");
    }

    @Override
    public void updateArray(String p0, Array p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateArray is not supported");
    }

    @Override
    public RowId getRowId(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRowId is not supported");
    }

    @Override
    public RowId getRowId(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRowId is not supported");
    }

    @Override
    public void updateRowId(int p0, RowId p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId is not supported");
    }

    @Override
    public void updateRowId(String p0, RowId p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId is not supported");
    }

    @Override
    public void updateNString(int p0, String p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString is not supported");
    }

    @Override
    public void updateNString(String p0, String p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString is not supported");
    }

    @Override
    public void updateNClob(int p0, NClob p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported");
    }

    @Override
    public void updateNClob(String p0, NClob p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported");
    }

    @Override
    public NClob getNClob(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNClob is not supported");
    }

    @Override
    public NClob getNClob(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNClob is not supported");
    }

    @Override
    public SQLXML getSQLXML(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getSQLXML is not supported");
    }

    @Override
    public SQLXML getSQLXML(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getSQLXML is not supported");
    }

    @Override
    public void updateSQLXML(int p0, SQLXML p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML is not supported");
    }

    @Override
    public void updateSQLXML(String p0, SQLXML p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML is not supported");
    }

    @Override
    public String getNString(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNString is not supported");
    }

    @Override
    public String getNString(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNString is not supported");
    }

    @Override
    public Reader getNCharacterStream(int p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNCharacterStream is not supported");
    }

    @Override
    public Reader getNCharacterStream(String p0) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNCharacterStream is not supported");
    }

    @Override
    public void updateNCharacterStream(int p0, Reader p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported");
    }

    @Override
    public void updateNCharacterStream(String p0, Reader p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported");
    }

    @Override
    public void updateAsciiStream(int p0, InputStream p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported");
    }

    @Override
    public void updateBinaryStream(int p0, InputStream p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported");
    }

    @Override
    public void updateCharacterStream(int p0, Reader p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported");
    }

    @Override
    public void updateAsciiStream(String p0, InputStream p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported");
    }

    @Override
    public void updateBinaryStream(String p0, InputStream p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported");
    }

    @Override
    public void updateCharacterStream(String p0, Reader p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported");
    }

    @Override
    public void updateBlob(int p0, InputStream p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported");
    }

    @Override
    public void updateBlob(String p0, InputStream p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported");
    }

    @Override
    public void updateClob(int p0, Reader p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported");
    }

    @Override
    public void updateClob(String p0, Reader p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported");
    }

    @Override
    public void updateNClob(int p0, Reader p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported");
    }

    @Override
    public void updateNClob(String p0, Reader p1, long p2) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported");
    }

    @Override
    public void updateNCharacterStream(int p0, Reader p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported");
    }

    @Override
    public void updateNCharacterStream(String p0, Reader p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported");
    }

    @Override
    public void updateAsciiStream(int p0, InputStream p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported");
    }

    @Override
    public void updateBinaryStream(int p0, InputStream p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported");
    }

    @Override
    public void updateCharacterStream(int p0, Reader p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported");
    }

    @Override
    public void updateAsciiStream(String p0, InputStream p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported");
    }

    @Override
    public void updateBinaryStream(String p0, InputStream p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported");
    }

    @Override
    public void updateCharacterStream(String p0, Reader p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported");
    }

    @Override
    public void updateBlob(int p0, InputStream p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported");
    }

    @Override
    public void updateBlob(String p0, InputStream p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob is not supported");
    }

    @Override
    public void updateClob(int p0, Reader p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported");
    }

    @Override
    public void updateClob(String p0, Reader p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob is not supported");
    }

    @Override
    public void updateNClob(int p0, Reader p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported");
    }

    @Override
    public void updateNClob(String p0, Reader p1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob is not supported");
    }
}
