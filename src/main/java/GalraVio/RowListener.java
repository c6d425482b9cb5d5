package GalraVio;

import java.util.ArrayList;

/**
 * Receives the records that a path-driven reader (ResultWriter, StreamResultParser) finds: onRow with
 * the context whose current row holds the record's values.
 */
public interface RowListener {

    void onRow(ProcedureContext context) throws ConversionException;

    void onRows(ArrayList<CustomFieldValue> rows);
}
