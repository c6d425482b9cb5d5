package GalraVio;

/**
 * What a path filter selects: a pattern of paths ("/dir/*.csv", several joined by ';', each optionally
 * "pattern=target"), the listing attributes of its entry ("[...]" marks a directory) and the kind of
 * entries it takes ("files", "directories", or empty for both).
 */
class PathSpec {
    private final String pattern;
    private final String attributes;
    private final String kind;

    public PathSpec(String pattern, String attributes, String kind) {
        this.pattern = pattern;
        this.attributes = attributes;
        this.kind = kind;
    }

    public String getPattern() {
        return pattern;
    }

    public String getAttributes() {
        return attributes;
    }

    public String getKind() {
        return kind;
    }
}
