package GalraVio;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A statement's SQL text prepared by DbConnection, and the JDBC statement that runs it.
 */
public class DbStatement {
    private final String sql;
    private PreparedStatement prepared;

    DbStatement(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    void setPrepared(PreparedStatement prepared) {
        this.prepared = prepared;
    }

    public void close() throws SQLException {
        if (prepared != null) {
            prepared.close();
        }
    }
}
