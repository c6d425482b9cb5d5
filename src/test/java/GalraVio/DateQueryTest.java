package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import org.junit.jupiter.api.Test;
import stubs.IntacctStandIn;

/**
 * Dates through a statement: a date in a WHERE clause (read by SageDate, sent in the API's form) and a
 * timestamp column read with getTimestamp/getDate, against the stand-in.
 */
class DateQueryTest {

	@Test
	void dateInWhereClauseAndTimestampColumn() throws Exception {
		IntacctStandIn server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
		try (Connection c = DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
				+ ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw");
				Statement st = c.createStatement()) {
			for (String date : new String[] {"2024-09-17", "09/17/2024 00:00:00"}) {
				try (ResultSet rs = st.executeQuery(
						"SELECT CUSTOMERID, WHENMODIFIED FROM Customer WHERE WHENMODIFIED > '" + date + "' ORDER BY CUSTOMERID")) {
					assertTrue(rs.next(), date);
					assertEquals("C-1008", rs.getString(1));
					assertEquals(Timestamp.valueOf("2024-09-18 10:08:00"), rs.getTimestamp(2));
					assertEquals("2024-09-18", rs.getDate(2).toString());
					assertTrue(rs.next());
					assertEquals("C-1017", rs.getString(1));
					assertFalse(rs.next());
				}
			}
			SQLException e = assertThrows(SQLException.class,
				() -> st.executeQuery("SELECT CUSTOMERID FROM Customer WHERE WHENMODIFIED > 'not a date'"));
			assertTrue(e.getMessage().contains("not a date"), e.getMessage());
		} finally {
			server.stop();
		}
	}
}
