package GalraVio;

/**
 * A named record over the values of a row source.
 */
public class SourceRecord {

    private final String name;
    private final MemoryVectorMapSource source;

    public SourceRecord(String name, MemoryVectorMapSource source) {
        this.name = name;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public MemoryVectorMapSource getSource() {
        return source;
    }
}
