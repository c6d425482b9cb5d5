package GalraVio;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * What DbConnection.execute gave back: the rows of a query (or the generated keys), or none.
 */
public class DbResult {
    private final ResultSet rows;

    DbResult(ResultSet rows) {
        this.rows = rows;
    }

    public ResultSet getRows() {
        return rows;
    }

    public void close() throws SQLException {
        if (rows != null) {
            rows.close();
        }
    }
}
