package GalraVio;

import java.sql.JDBCType;

/**
 * Names of java.sql.Types codes, and the base date of time values.
 */
final class TimeSource {

    /** 1900-01-01 00:00, the date a time of day stands on, in ticks (100 ns) from 0001-01-01. */
    public static final long defaultTicks = 599266080000000000L;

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
