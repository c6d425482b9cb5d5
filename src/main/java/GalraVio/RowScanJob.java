package GalraVio;

import java.util.List;

/**
 * A scan over the rows of a source that RowScanRunner runs.
 */
public interface RowScanJob {

    void scanRows() throws Exception;

    List<CustomFieldValue> getResults();
}
