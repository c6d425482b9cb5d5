package GalraVio;

/**
 * Copies rows.
 */
public class RowWriter {

    /** Sets every value of from into to. */
    public static void copy(CustomFieldValue from, CustomFieldValue to) {
        LookupUtils.copyValues(from, to, false);
    }
}
