package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The driver's ResultSet over CachedValueResultSet rows: getters convert the stored text by the column converters. */
class ResultSetConversionTest {

    private static ResultSet resultSet(Object[]... rows) throws Exception {
        FieldInfo[] columns = {new FieldInfo("RECORDNO", Types.VARCHAR, 10), new FieldInfo("WHENCREATED", Types.VARCHAR, 30),
                new FieldInfo("TOTALDUE", Types.VARCHAR, 20), new FieldInfo("ACTIVE", Types.VARCHAR, 5)};
        Vector<Vector> data = new Vector<>();
        for (Object[] row : rows) {
            data.add(new Vector<>(Arrays.asList(row)));
        }
        CachedValueResultSet cached = new CachedValueResultSet(null, columns, data);
        cached.load();
        return new SageIntacctResultSet(cached, null);
    }

    @Test
    void gettersConvertTheStoredText() throws Exception {
        ResultSet rs = resultSet(new Object[] {"42", "03/15/2024 10:20:30", "1234.50", "true"},
                new Object[] {"7", null, "-3", "false"});
        assertEquals(4, rs.getMetaData().getColumnCount());
        assertEquals("VARCHAR", rs.getMetaData().getColumnTypeName(4));
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));
        assertEquals(42L, rs.getLong("recordno"));
        assertEquals("42", rs.getString(1));
        assertEquals(java.sql.Timestamp.valueOf("2024-03-15 10:20:30"), rs.getTimestamp("WHENCREATED"));
        assertEquals(java.sql.Date.valueOf("2024-03-15").toString(), rs.getDate(2).toString());
        assertEquals(new BigDecimal("1234.50"), rs.getBigDecimal(3));
        assertEquals(1234.5, rs.getDouble(3));
        assertEquals(1234, rs.getInt(3));
        assertEquals("true", rs.getObject(4));
        assertTrue(rs.getBoolean(4));
        assertTrue(rs.next());
        assertNull(rs.getTimestamp(2));
        assertTrue(rs.wasNull());
        assertFalse(rs.getBoolean("ACTIVE"));
        assertFalse(rs.wasNull());
        assertFalse(rs.next());
        rs.close();
        assertThrows(SQLException.class, rs::next);
    }

    @Test
    void badValuesAndColumnsAreErrors() throws Exception {
        ResultSet rs = resultSet(new Object[] {"C-100", "not a date", "12x", "maybe"});
        assertThrows(SQLException.class, () -> rs.getInt(1), "no current row");
        assertTrue(rs.next());
        SQLException e = assertThrows(SQLException.class, () -> rs.getInt(1));
        assertTrue(e.getMessage().startsWith("Error obtaining value 'C-100' for column 'RECORDNO'."), e.getMessage());
        assertThrows(SQLException.class, () -> rs.getTimestamp(2));
        assertThrows(SQLException.class, () -> rs.getBigDecimal(3));
        assertThrows(SQLException.class, () -> rs.getString(5));
        assertThrows(SQLException.class, () -> rs.findColumn("NOSUCH"));
    }
}
