package GalraVio;

/**
 * Buffer that output is written to; complete once closed.
 */
class OutputBuffer {
    private boolean completed;

    public void close() {
        completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }
}
