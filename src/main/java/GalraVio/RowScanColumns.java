package GalraVio;

import java.util.LinkedHashMap;

/**
 * The columns a row scan meets in a report's rows, in the order met, each with the last value seen
 * (ReportRowFetcher fills it while rowScanning; the schema task reads it back).
 */
public class RowScanColumns {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        values.put(name, value);
    }
}
