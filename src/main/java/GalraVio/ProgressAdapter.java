package GalraVio;

/**
 * Progress events of a task; subclasses decide where they go.
 */
abstract class ProgressAdapter {
    protected final ActivityMonitor monitor;
    protected final Object arg;

    protected ProgressAdapter(ActivityMonitor monitor, Object arg) {
        this.monitor = monitor;
        this.arg = arg;
    }

    public abstract void progress(int numerator, String message);

    public abstract void done();
}
