package GalraVio;

/**
 * How many rows a pushed-down criterion may yield: no limit of its own (Ultimate), or a cap on
 * the IN list size (RestrictedIn).
 */
public class RowLimit {

    public enum Mode {
        Ultimate,
        RestrictedIn
    }

    private final Mode mode;
    private final int count;

    public RowLimit(Mode mode, int count) {
        this.mode = mode;
        this.count = count;
    }

}
