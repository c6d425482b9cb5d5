package GalraVio;

import java.sql.JDBCType;

/**
 * Names of java.sql.Types codes.
 */
final class TimeSource {

    private TimeSource() {
    }

    /**
     * The name of a java.sql.Types code (VARCHAR, INTEGER, ...), or the code itself when it is not one.
     */
    public static String getTypeName(int type) {
        try {
            return JDBCType.valueOf(type).getName();
        } catch (IllegalArgumentException e) {
            return String.valueOf(type);
        }
    }
}
