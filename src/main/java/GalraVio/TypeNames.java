package GalraVio;

/**
 * Writes a column type as DDL: the type name, with (length) or (length,scale) when a length is
 * given.
 */
final class TypeNames {

    private TypeNames() {
    }

    static String format(String type, int length, int scale) {
        if (length <= 0) {
            return type;
        }
        return scale > 0 ? type + "(" + length + "," + scale + ")" : type + "(" + length + ")";
    }
}
