package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a row scan on the connection and keeps the errors it ends with (getErrors) instead of
 * throwing them.
 */
public class RowScanRunner {
    private final Object connection;
    private final RowScanJob job;
    private final List<Exception> errors = new ArrayList<Exception>();

    public RowScanRunner(Object connection, RowScanJob job) {
        this.connection = connection;
        this.job = job;
    }

    public void run() {
        try {
            job.scanRows();
        } catch (ConversionException e) {
            errors.add(e);
        } catch (Exception e) {
            errors.add(ErrorFactory.wrap(e));
        }
    }

    public List getErrors() {
        return errors;
    }
}
