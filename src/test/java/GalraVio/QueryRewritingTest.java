package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** Statement rewriting before a query runs, and the dialect rewriters. */
class QueryRewritingTest {

    static IntacctStandIn server;

    @BeforeAll
    static void start() throws Exception {
        server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static Connection connect(String extra) throws SQLException {
        return DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw" + extra);
    }

    @Test
    void likeWithoutWildcardsReachesTheServerAsEquality() throws Exception {
        server.requests().clear();
        try (Connection c = connect(""); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT CUSTOMERID FROM Customer WHERE NAME LIKE 'Acme Corp' OR NAME LIKE 'Alp%'")) {
            assertTrue(rs.next());
            assertEquals("C-1000", rs.getString(1));
        }
        String request = String.join("", server.requests());
        assertTrue(request.contains("NAME = 'Acme Corp'"), request);
        assertTrue(request.contains("NAME LIKE 'Alp%'"), request);
    }

    @Test
    void orderByConstantIsDropped() throws Exception {
        server.requests().clear();
        try (Connection c = connect(";UseLegacy=false"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT CUSTOMERID FROM Customer ORDER BY 'y', CUSTOMERID DESC LIMIT 1")) {
            assertTrue(rs.next());
            assertEquals("C-1039", rs.getString(1));
        }
        String request = String.join("", server.requests()).replaceAll("\\s", "");
        assertTrue(request.contains("<orderby><order><field>CUSTOMERID</field><descending/></order></orderby>"), request);
    }

    @Test
    void unsafeNamesAreRefused() throws Exception {
        try (Connection c = connect(""); Statement st = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class,
                    () -> st.executeQuery("SELECT CUSTOMERID FROM Customer WHERE NAME = LOAD_FILE('/etc/passwd')"));
            assertTrue(e.getMessage().contains("not allowed"), e.getMessage());
            assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM pg_shadow"));
        }
        // a qualified or plain column of that name is no function call
        FlagTracker tracker = new FlagTracker();
        tracker.rewrite(SqlParser.parse("SELECT sleep FROM Customer WHERE NAME LIKE 'a\\_b'"));
        assertTrue(tracker.isClean());
    }

    @Test
    void likeEscapesAndWildcards() throws Exception {
        QueryStatement st = SqlParser.parse("SELECT * FROM Customer WHERE NOT (NAME LIKE 'a\\_b' AND NAME LIKE 'a_b') OR NAME LIKE 'a\\%'");
        new LikeEscapeFilter(null).rewrite(st);
        assertEquals("NOT NAME = 'a_b' AND NAME LIKE 'a_b' OR NAME = 'a%'", st.getWhere().toString().replaceAll("[()]", ""));
        // a trailing escape fails inside the filter, which leaves the comparison as it was
        QueryStatement trailing = SqlParser.parse("SELECT * FROM Customer WHERE NAME LIKE 'ab\\'");
        new LikeEscapeFilter(null).rewrite(trailing);
        assertEquals(ComparisonOperator.LIKE, ((Comparison) trailing.getWhere()).getOperator());
    }

    @Test
    void likeAgainstUpperPatternComparesUnescapedText() throws Exception {
        QueryStatement st = SqlParser.parse("SELECT * FROM Customer WHERE NAME LIKE UPPER('a\\_b')");
        new LikeEscapeFilter(null).rewrite(st);
        assertEquals("NAME = 'A_B'", st.getWhere().toString().replaceAll("[()]", ""));
    }

    /** Renames ABS to ROUND, the procedure OldProc to NewProc and the table Old to New. */
    static class RenamingRewriter extends NodeRewriter {
        @Override
        protected Column rewriteColumn(Column c) {
            if (c instanceof FunctionCall && c.getName().equals("ABS")) {
                return new FunctionCall("ROUND", ((FunctionCall) c).getItems());
            }
            return c instanceof TableRef && c.getName().equals("OldProc") ? new TableRef(null, null, "NewProc") : c;
        }

        @Override
        protected AbstractNamedElement rewriteElement(AbstractNamedElement e) throws Exception {
            if (e instanceof TableGroup && e.getName().equals("Old")) {
                return new TableGroup(new TableRef(null, null, "New"));
            }
            return super.rewriteElement(e);
        }
    }

    @Test
    void rewrittenCaseOperandAndElseAreKeptInComputedItems() throws Exception {
        QueryStatement st = SqlParser.parse("SELECT CASE ABS(TOTALDUE) WHEN 1 THEN ABS(1) ELSE ABS(2) END AS K FROM Customer");
        new RenamingRewriter().rewrite(st);
        assertEquals("K = CASE ROUND(TOTALDUE) WHEN 1 THEN ROUND(1) ELSE ROUND(2) END", st.getColumns().get(0).toString());
    }

    @Test
    void rewrittenProcedureAndTableAreKept() throws Exception {
        QueryStatement exec = new ExecStatement(new TableRef(null, null, "OldProc"));
        new RenamingRewriter().rewrite(exec);
        assertEquals("NewProc", exec.getTarget().getName());
        QueryStatement select = SqlParser.parse("SELECT * FROM Old");
        new RenamingRewriter().rewrite(select);
        assertEquals("New", select.getTableName());
    }

    @Test
    void sqlServerDialectWritesTransactSqlFunctions() throws Exception {
        QueryStatement q = SqlParser.parse("SELECT UTC_DATE() AS D, UTC_TIMESTAMP(), VAR_POP(TOTALDUE) AS V, VARIENCE(TOTALDUE), UTC_DATE(1) FROM Customer");
        assertEquals("SELECT FORMAT(SYSUTCDATETIME(), 'yyyy-MM-dd') AS D, SYSUTCDATETIME(), VARP(TOTALDUE) AS V,"
                + " VAR(TOTALDUE), UTC_DATE(1) FROM Customer", SqlConverter.forDialect(DialectType.SqlServer).convert(q));
        // other dialects keep the names
        assertTrue(SqlConverter.forDialect(DialectType.MySql).convert(q).startsWith("SELECT UTC_DATE() AS"));
    }

    @Test
    void identifierQuotingBuilderWritesDdl() throws Exception {
        IdentifierQuotingSqlBuilder ddl = new IdentifierQuotingSqlBuilder();
        assertEquals("RENAME TABLE \"main\".\"Old\"\"Name\" TO \"New\"",
                ddl.buildRenameTableSql(SqlParser.parse("ALTER TABLE main.\"Old\"\"Name\" RENAME TO New")));
        ColumnDef id = new ColumnDef("ID", "INT", 0, 0);
        id.primaryKey = true;
        id.identity = "1,1";
        ColumnDef amount = new ColumnDef("AMOUNT", "DECIMAL", 10, 2);
        amount.unique = true;
        amount.defaultValue = "0";
        ColumnDef code = new ColumnDef("CODE", "VARCHAR", 20, 0);
        code.primaryKey = true;
        assertEquals("\"ID\" INT NOT NULL IDENTITY", ddl.buildColumnDefinition(id));
        assertEquals("\"AMOUNT\" DECIMAL(10,2) UNIQUE DEFAULT 0", ddl.buildColumnDefinition(amount));
        SortList<ColumnDef> columns = new SortList<>();
        columns.add(id);
        columns.add(amount);
        columns.add(code);
        assertEquals("PRIMARY KEY(\"ID\", \"CODE\")", ddl.buildPrimaryKeyClause(columns));
        columns.remove(id);
        columns.remove(code);
        assertEquals("", ddl.buildPrimaryKeyClause(columns));
        assertEquals(" RENAME \"A\" TO \"B\"",
                ddl.buildRenameColumnSql(new RenameColumnAction(new ColumnRef("A"), new ColumnRef("B"))));
        assertNull(ddl.buildRenameColumnSql(new RenameClause("X")));
    }
}
