package GalraVio;

import java.sql.Types;

/**
 * Maps SQL types for unsigned columns.
 */
final class TypeMapper {

    private final StringSource settings;

    private TypeMapper() {
        this(null);
    }

    TypeMapper(StringSource settings) {
        this.settings = settings;
    }

    /**
     * The sizes of a type as a statement asks for them (length, size and digits, each may be null), completed
     * from the settings' type limits.
     */
    public TypeInfo map(int type, Object length, Object size, Object decimals) {
        int[] sizes = TimeSource.resolveTypeInfo(settings, type, length == null ? null : "" + length,
                size == null ? null : "" + size, decimals == null ? null : "" + decimals, false);
        return new TypeInfo(type, sizes[0], sizes[1], sizes[2]);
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
