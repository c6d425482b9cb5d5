package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Vendor JDBC wrappers (BaseDriver), SQL text per dialect (toSql through SqlConverter), the
 * AlloyDB provider and the table helpers (SqlTableUtils) on real databases: SQLite, Derby and H2
 * embedded, MariaDB and PostgreSQL on the loopback servers that .ci/run starts
 * (CACHE_MARIADB_URL, CACHE_POSTGRES_URL; the tests that need them are skipped without).
 */
class CacheDatabasesTest {

    private static final String QUERY = "SELECT DISTINCT name FROM p14_items WHERE qty > 1 AND name LIKE 'a%' "
            + "OR name = 'banana' ORDER BY name DESC LIMIT 2 OFFSET 1";

    static {
        System.setProperty("derby.stream.error.file", "target/derby.log");
    }

    private static String server(String variable) {
        String url = System.getenv(variable);
        Assumptions.assumeTrue(url != null && url.length() > 0, variable + " names no server");
        return url;
    }

    /** Connects through the wrapper for className, fills p14_items and runs QUERY as toSql writes it. */
    private static List<String> queryThrough(String className, String url) throws Exception {
        BaseDriver driver = BaseDriver.forUrl(className);
        try (Connection conn = driver.connect(url, null, new Properties())) {
            try (Statement st = conn.createStatement()) {
                try {
                    st.executeUpdate("DROP TABLE p14_items");
                } catch (SQLException e) {
                    // not there yet
                }
                st.executeUpdate("CREATE TABLE p14_items (name VARCHAR(40), qty INT)");
                st.executeUpdate("INSERT INTO p14_items VALUES ('apple', 3), ('banana', 5), ('cherry', 1), ('avocado', 7)");
                List<String> names = new ArrayList<String>();
                try (ResultSet rs = st.executeQuery(driver.toSql(QueryDefinition.parse(QUERY)))) {
                    while (rs.next()) {
                        names.add(rs.getString(1));
                    }
                }
                st.executeUpdate("DROP TABLE p14_items");
                return names;
            }
        }
    }

    @Test
    void embeddedDatabasesThroughTheirWrappers() throws Exception {
        assertInstanceOf(SqliteDriver.class, BaseDriver.forUrl("org.sqlite.JDBC"));
        assertInstanceOf(DefaultDriver.class, BaseDriver.forUrl("org.h2.Driver"));
        List<String> expected = List.of("avocado", "apple");
        assertEquals(expected, queryThrough("org.sqlite.JDBC", "jdbc:sqlite::memory:"));
        assertEquals(expected, queryThrough("ORG.APACHE.DERBY.JDBC.EMBEDDEDDRIVER", "jdbc:derby:memory:p14;create=true"));
        assertEquals(expected, queryThrough("org.h2.Driver", "jdbc:h2:mem:p14"));
    }

    @Test
    void serverDatabasesThroughTheirWrappers() throws Exception {
        List<String> expected = List.of("avocado", "apple");
        assertEquals(expected, queryThrough("org.mariadb.jdbc.Driver", server("CACHE_MARIADB_URL")));
        assertEquals(expected, queryThrough("org.postgresql.Driver", server("CACHE_POSTGRES_URL")));
    }

    @Test
    void emptyUrlAndUnloadableDriverGiveTheCodesOwnErrors() throws Exception {
        BaseDriver missing = BaseDriver.forUrl("com.example.NoSuchDriver");
        // the empty URL is refused before the (missing) class is looked for
        DriverLoadException empty = assertThrows(DriverLoadException.class, () -> missing.connect("", null, new Properties()));
        assertEquals("[com.example.NoSuchDriver]: The connection string cannot be empty", empty.getMessage());
        DriverLoadException unloadable = assertThrows(DriverLoadException.class,
                () -> missing.connect("jdbc:none:x", null, new Properties()));
        assertTrue(unloadable.getMessage().startsWith("Unable to load the appropriate driver [com.example.NoSuchDriver]"));
        // vendor-only drivers still load as wrappers and report their capabilities
        BaseDriver sqlServer = BaseDriver.forUrl("cdata.jdbc.sql.SQLDriver");
        assertEquals(DialectType.SqlServer, sqlServer.getSqlDialectName());
        assertTrue(sqlServer.buildDialect().supportsUnicode());
        assertInstanceOf(CDataGenericDriver.class, BaseDriver.forUrl("cdata.jdbc.other.OtherDriver"));
        assertThrows(DriverLoadException.class, () -> BaseDriver.forUrl("oracle.jdbc.OracleDriver").connect("jdbc:oracle:thin:@127.0.0.1:1521/x", null, new Properties()));
    }

    @Test
    void sqlTextPerDialect() throws Exception {
        QueryDefinition query = QueryDefinition.parse(
                "SELECT \"order\", n AS total FROM s.t WHERE flag = TRUE AND note = 'it''s a\\b' OFFSET 3");
        assertEquals("SELECT `order`, n AS total FROM s.t WHERE flag = TRUE AND note = 'it''s a\\\\b' LIMIT 9223372036854775807 OFFSET 3",
                BaseDriver.forUrl("org.mariadb.jdbc.Driver").toSql(query));
        assertEquals("SELECT \"order\", n AS total FROM s.t WHERE flag = TRUE AND note = 'it''s a\\b' OFFSET 3",
                BaseDriver.forUrl("org.postgresql.Driver").toSql(query));
        assertEquals("SELECT [order], n AS total FROM s.t WHERE flag = 1 AND note = N'it''s a\\b' ORDER BY (SELECT NULL) OFFSET 3 ROWS",
                BaseDriver.forUrl("com.microsoft.sqlserver.jdbc.SQLServerDriver").toSql(query));
        assertEquals("SELECT \"order\", n AS total FROM t WHERE flag = TRUE AND note = 'it''s a\\b' LIMIT -1 OFFSET 3",
                BaseDriver.forUrl("org.sqlite.JDBC").toSql(query));
        assertEquals("SELECT `order`, n AS total FROM s.t WHERE flag = TRUE AND note = 'it\\'s a\\\\b' LIMIT 9223372036854775807 OFFSET 3",
                BaseDriver.forUrl("cdata.jdbc.googlebigquery.GoogleBigQueryDriver").toSql(query));
        QueryDefinition top = QueryDefinition.parse("SELECT a FROM t WHERE b IN (SELECT c FROM u) ORDER BY a LIMIT 5");
        assertEquals("SELECT a FROM t WHERE b IN (SELECT c FROM u) ORDER BY a FETCH FIRST 5 ROWS ONLY",
                BaseDriver.forUrl("oracle.jdbc.OracleDriver").toSql(top));
        assertEquals("SELECT TOP 5 a FROM t WHERE b IN (SELECT c FROM u) ORDER BY a",
                BaseDriver.forUrl("net.sourceforge.jtds.jdbc.Driver").toSql(top));
        // capabilities the wrapper reports bound what may be written
        BaseDriver limited = BaseDriver.forUrl("org.sqlite.JDBC");
        limited.setDialect(new SqlCapabilityBuilder("\"%s\"", "?", false, true, false, false, false, true));
        assertThrows(ConversionException.class, () -> limited.toSql(QueryDefinition.parse("SELECT DISTINCT a FROM t")));
        assertThrows(ConversionException.class, () -> limited.toSql(top));
        assertEquals("SELECT \"a\" FROM \"t\" WHERE \"b\" IS NOT NULL", limited.toSql(QueryDefinition.parse("SELECT a FROM t WHERE b IS NOT NULL")));
    }

    @Test
    void alloyDbProviderOverThePostgresWireProtocol() throws Exception {
        assertTrue(AlloyDbProvider.isAlloyDbUrl("jdbc:alloydb:instance=x"));
        assertFalse(AlloyDbProvider.isAlloyDbUrl(""));
        String url = server("CACHE_POSTGRES_URL");
        AlloyDbProvider provider = new AlloyDbProvider(null);
        BaseDriver driver = provider.createDriver(url, "postgres", new HashMap<String, String>());
        assertEquals(provider.getDriverClassName(), driver.getDriverClassName());
        assertEquals(DialectType.PostgreSql, driver.getSqlDialectName());
        // the maker's own AlloyDB driver is vendor-only; the PostgreSQL driver speaks the same protocol
        assertThrows(DriverLoadException.class, () -> driver.connect(url, null, new Properties()));
        driver.setDriverClassNameOverride("org.postgresql.Driver");
        try (Connection conn = driver.connect(url, null, new Properties());
             ResultSet rs = conn.createStatement().executeQuery(driver.toSql(QueryDefinition.parse(
                     "SELECT datname FROM pg_catalog.pg_database WHERE datname = 'postgres'")))) {
            assertTrue(rs.next());
            assertEquals("postgres", rs.getString(1));
        }
    }

    @Test
    void tableHelpersOnMariaDb() throws Exception {
        tableHelpers("org.mariadb.jdbc.Driver", server("CACHE_MARIADB_URL"), "INT UNSIGNED", "BIGINT");
    }

    @Test
    void tableHelpersOnPostgres() throws Exception {
        tableHelpers("org.postgresql.Driver", server("CACHE_POSTGRES_URL"), "INT", "INTEGER");
    }

    private static void tableHelpers(String className, String url, String intType, String intTypeName) throws Exception {
        BaseDriver driver = BaseDriver.forUrl(className);
        try (Connection jdbc = driver.connect(url, null, new Properties())) {
            DbConnection conn = new DbConnection(jdbc, driver);
            TableName table = new TableName(null, null, "p14_stock");
            TableName renamed = new TableName(null, null, "p14_stock_old");
            SqlTableUtils.dropTable(conn, table, true);
            SqlTableUtils.dropTable(conn, renamed, true);
            try (Statement st = jdbc.createStatement()) {
                st.executeUpdate("CREATE TABLE p14_stock (sku VARCHAR(40) NOT NULL, price DECIMAL(10,2), qty " + intType + ")");
            }
            assertTrue(SqlTableUtils.tableExists(conn, table));

            FieldInfo[] columns = conn.getColumns(null, null, "p14_stock", null);
            ColumnDescriptor sku = SqlTableUtils.describeColumn(columns[0]);
            assertEquals("sku", sku.name);
            assertEquals("VARCHAR", sku.typeName);
            assertEquals("40", sku.size);
            assertFalse(sku.nullable);
            ColumnDescriptor price = SqlTableUtils.describeColumn(columns[1]);
            assertEquals("10", price.size);
            assertEquals("2", price.scale);
            assertTrue(price.nullable);
            assertEquals(intTypeName, SqlTableUtils.describeColumn(columns[2]).typeName);

            SqlTableUtils.renameTable(conn, table, renamed);
            assertFalse(SqlTableUtils.tableExists(conn, table));
            assertTrue(SqlTableUtils.tableExists(conn, renamed));
            // a missing table: skipped with onlyIfExists, the database's error without
            SqlTableUtils.dropTable(conn, table, true);
            assertThrows(SQLException.class, () -> SqlTableUtils.dropTable(conn, table, false));
            SqlTableUtils.dropTable(conn, renamed, false);
            assertFalse(SqlTableUtils.tableExists(conn, renamed));
        }
    }

    private static List<String> rows(Statement st, String sql) throws SQLException {
        List<String> rows = new ArrayList<String>();
        try (ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
        }
        return rows;
    }

    /** A quoted name stays quoted, in the database's quoting: toSql, and SqlTableUtils on a mixed-case and a keyword table. */
    @Test
    void quotedNamesStayQuoted() throws Exception {
        quotedNames("org.sqlite.JDBC", "jdbc:sqlite::memory:");
        quotedNames("org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:p26;create=true");
        quotedNames("org.h2.Driver", "jdbc:h2:mem:p26");
        quotedNames("org.mariadb.jdbc.Driver", server("CACHE_MARIADB_URL"));
        quotedNames("org.postgresql.Driver", server("CACHE_POSTGRES_URL"));
    }

    private static void quotedNames(String className, String url) throws Exception {
        BaseDriver driver = BaseDriver.forUrl(className);
        try (Connection jdbc = driver.connect(url, null, new Properties()); Statement st = jdbc.createStatement()) {
            DbConnection conn = new DbConnection(jdbc, driver);
            TableName table = new TableName(null, null, "P26Stock");
            TableName renamed = new TableName(null, null, "year");
            SqlTableUtils.dropTable(conn, table, true);
            SqlTableUtils.dropTable(conn, renamed, true);
            String quoted = driver.formatIdentifier("P26Stock");
            st.executeUpdate("CREATE TABLE " + quoted + " (" + driver.formatIdentifier("Sku") + " VARCHAR(10), " + driver.formatIdentifier("value") + " INT)");
            st.executeUpdate("INSERT INTO " + quoted + " VALUES ('a', 1), ('b', 2), ('c', 3)");
            assertEquals(List.of("c", "b"), rows(st, driver.toSql(QueryDefinition.parse(
                    "SELECT \"Sku\" FROM \"P26Stock\" WHERE \"value\" > 1 ORDER BY [Sku] DESC"))));
            SqlTableUtils.renameTable(conn, table, renamed);
            assertTrue(SqlTableUtils.tableExists(conn, renamed));
            SqlTableUtils.dropTable(conn, renamed, false);
            assertFalse(SqlTableUtils.tableExists(conn, renamed));
        }
    }

    /** Derby reads date and time values through its DATE, TIME and TIMESTAMP functions. */
    @Test
    void derbyDateAndTimeValues() throws Exception {
        BaseDriver driver = BaseDriver.forUrl("org.apache.derby.jdbc.EmbeddedDriver");
        try (Connection jdbc = driver.connect("jdbc:derby:memory:p26;create=true", null, new Properties()); Statement st = jdbc.createStatement()) {
            st.executeUpdate("CREATE TABLE p26_log (id INT, d DATE, t TIME, ts TIMESTAMP)");
            st.executeUpdate("INSERT INTO p26_log VALUES (1, '2024-01-02', '08:00:00', '2024-01-02 08:00:00'), (2, '2024-03-04', '17:30:00', '2024-03-04 17:30:00')");
            QueryStatement query = SqlParser.parse("SELECT id FROM p26_log WHERE d = ? AND t = ? AND ts = ?", new Object[] {
                    java.sql.Date.valueOf("2024-03-04"), java.sql.Time.valueOf("17:30:00"), java.sql.Timestamp.valueOf("2024-03-04 17:30:00")});
            assertEquals(List.of("2"), rows(st, new DbConnection(jdbc, driver).prepare(new SqlCommand(query, 1)).getSql()));
            st.executeUpdate("DROP TABLE p26_log");
        }
    }

    /** H2 (DefaultDriver) takes an OFFSET without LIMIT. */
    @Test
    void h2OffsetWithoutLimit() throws Exception {
        BaseDriver driver = BaseDriver.forUrl("org.h2.Driver");
        try (Connection jdbc = driver.connect("jdbc:h2:mem:p26", null, new Properties()); Statement st = jdbc.createStatement()) {
            st.executeUpdate("CREATE TABLE p26_items (name VARCHAR(40))");
            st.executeUpdate("INSERT INTO p26_items VALUES ('apple'), ('banana'), ('cherry')");
            assertEquals(List.of("banana", "cherry"), rows(st, driver.toSql(QueryDefinition.parse("SELECT name FROM p26_items ORDER BY name OFFSET 1"))));
        }
    }

    /** T-SQL: DISTINCT before TOP. */
    @Test
    void sqlServerDistinctTop() throws Exception {
        assertEquals("SELECT DISTINCT TOP 5 a FROM t ORDER BY a", BaseDriver.forUrl("com.microsoft.sqlserver.jdbc.SQLServerDriver")
                .toSql(QueryDefinition.parse("SELECT DISTINCT a FROM t ORDER BY a LIMIT 5")));
    }
}
