package GalraVio;

/**
 * A place in a script file: the file and the line of a script element.
 */
public class SourceLocation {

    private final String file;
    private final int line;

    public SourceLocation(String file, int line) {
        this.file = file;
        this.line = line;
    }

    @Override
    public String toString() {
        return file + ":" + line;
    }
}
