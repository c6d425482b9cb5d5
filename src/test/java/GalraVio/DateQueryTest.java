package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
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

	@Test
	void timestampColumnAsLocalDateTimeDateAndTime() throws Exception {
		IntacctStandIn server = new IntacctStandIn(Paths.get("stubs/data"), "sender", "sender-pw", "acme", "me", "secret").start(0);
		try (Connection c = DriverManager.getConnection("jdbc:sageintacct:URL=" + server.url()
				+ ";CompanyId=acme;User=me;Password=secret;SenderID=sender;SenderPassword=sender-pw");
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT WHENMODIFIED, NAME FROM Customer WHERE CUSTOMERID = 'C-1008'")) {
			assertTrue(rs.next());
			assertEquals(LocalDateTime.of(2024, 9, 18, 10, 8), rs.getObject(1, LocalDateTime.class));
			assertEquals(LocalDate.of(2024, 9, 18), rs.getObject("WHENMODIFIED", LocalDate.class));
			assertEquals(LocalTime.of(10, 8), rs.getObject(1, LocalTime.class));
			assertThrows(SQLException.class, () -> rs.getObject(2, LocalDateTime.class));
		} finally {
			server.stop();
		}
	}
}
