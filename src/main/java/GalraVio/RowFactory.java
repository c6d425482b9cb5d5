package GalraVio;

/**
 * Makes rows.
 */
public class RowFactory {

    public static CustomFieldValue create() {
        return new CustomFieldValue();
    }
}
