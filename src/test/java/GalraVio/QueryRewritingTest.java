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
        tracker.a(SqlParser.parse("SELECT sleep FROM Customer WHERE NAME LIKE 'a\\_b'"));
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
    void dialectRewritersWriteTransactSql() throws Exception {
        SelectQuery q = (SelectQuery) SqlParser.parse("SELECT UTC_DATE() AS D, UTC_TIMESTAMP(), VAR_POP(TOTALDUE) AS V, VARIENCE(TOTALDUE), UTC_DATE(1) FROM Customer");
        ExpressionRewriter[] rewriters = {new UtcDateFunctionRewriter(), new UtcTimestampRewriter(), new VarPopRewriter(),
                new VarianceAliasRewriter()};
        StringBuilder out = new StringBuilder();
        for (AbstractNamedElement item : q.getColumns()) {
            Criterion result = item;
            for (ExpressionRewriter r : rewriters) {
                if (r.matches(item)) {
                    result = r.rewrite(item);
                }
            }
            out.append(result).append(result instanceof FunctionCall && ((FunctionCall) result).getAlias() != null
                    ? " AS " + ((FunctionCall) result).getAlias() : "").append("; ");
        }
        assertEquals("FORMAT(SYSUTCDATETIME(), 'yyyy-MM-dd') AS D; SYSUTCDATETIME(); VARP(TOTALDUE) AS V; VAR(TOTALDUE); UTC_DATE(1); ",
                out.toString());
    }
}
