package GalraVio;

/**
 * Handler that subclasses end with complete(); newInstance gives a fresh one of the same kind.
 */
abstract class HandlerBase implements Handler {
    private boolean complete;

    protected abstract Handler newInstance();

    protected void complete() {
        complete = true;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }
}
