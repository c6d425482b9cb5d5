package GalraVio;

import java.sql.Types;

/**
 * Maps SQL types for unsigned columns.
 */
final class TypeMapper {

    private TypeMapper() {
    }

    /**
     * The type that holds every value of the unsigned form of a whole-number type; other types
     * stay as they are.
     */
    public static int widen(int type) {
        switch (type) {
            case Types.TINYINT:
                return Types.SMALLINT;
            case Types.SMALLINT:
                return Types.INTEGER;
            case Types.INTEGER:
                return Types.BIGINT;
            case Types.BIGINT:
                return Types.DECIMAL;
            default:
                return type;
        }
    }
}
