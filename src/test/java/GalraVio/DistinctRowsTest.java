package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.IntacctStandIn;

/** SELECT DISTINCT (ResultReader) and the reader that keeps the rows two inputs share (DedupingReader). */
class DistinctRowsTest {

    @Test
    void selectDistinctThroughTheDriver() throws Exception {
        IntacctStandIn server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
        try (Connection c = DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
                + ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw");
                Statement st = c.createStatement()) {
            assertEquals(List.of("active", "inactive"), column(st.executeQuery("SELECT DISTINCT STATUS FROM Customer ORDER BY STATUS")));
            // OFFSET and LIMIT count distinct rows
            assertEquals(List.of("inactive"), column(st.executeQuery("SELECT DISTINCT STATUS FROM Customer ORDER BY STATUS LIMIT 1 OFFSET 1")));
            assertEquals(40, column(st.executeQuery("SELECT DISTINCT CUSTOMERID, STATUS FROM Customer")).size());
            // max rows count distinct rows too (the first two customers are both active)
            st.setMaxRows(2);
            assertEquals(2, column(st.executeQuery("SELECT DISTINCT STATUS FROM Customer")).size());
        } finally {
            server.stop();
        }
    }

    static List<String> column(ResultSet rs) throws Exception {
        List<String> values = new ArrayList<>();
        while (rs.next()) {
            values.add(rs.getString(1));
        }
        return values;
    }

    static ExpressionList row(Object... values) {
        ExpressionValues row = new ExpressionValues();
        for (Object v : values) {
            row.append(new SimpleValueCursor(v, java.sql.Types.VARCHAR, null));
        }
        return row;
    }

    static List<String> read(ResultReader reader) throws Exception {
        List<String> out = new ArrayList<>();
        for (ExpressionList r = reader.next(); r != null; r = reader.next()) {
            out.add(r.getItem(0).getValue() + "/" + r.getItem(1).getValue());
        }
        return out;
    }

    @Test
    void readersDropRepeatsAndDedupingReaderKeepsSharedRows() throws Exception {
        List<List<ExpressionList>> one = List.of(List.of(row("a", 1), row("b", 2), row("a", 1), row("c", null), row("c", null)));
        assertEquals(List.of("a/1", "b/2", "c/null"),
                read(new ResultReader(() -> new InnerReader(one), null, null, null, null, false, new RowFactory())));
        // sorted input: only a row equal to the one before it is a repeat
        assertEquals(List.of("a/1", "b/2", "a/1", "c/null"),
                read(new ResultReader(() -> new InnerReader(one), null, null, null, null, true, new RowFactory())));
        List<List<ExpressionList>> two = List.of(List.of(row("a", 1), row("b", 2), row("c", 3), row("a", 1)),
                List.of(row("c", 3), row("a", 1), row("d", 4), row("a", 1)));
        assertEquals(List.of("a/1", "c/3"),
                read(new DedupingReader(() -> new InnerReader(two), null, null, null, null, false, new RowFactory())));
    }
}
