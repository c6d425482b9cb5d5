package GalraVio;

/**
 * One QPACK field line (name and value) as a table entry holds it. Its size for the table is the
 * name and value lengths plus 32 (RFC 9204 section 3.2.1).
 */
class FieldLine {
    private final String name;
    private final String value;

    public FieldLine(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public long size() {
        return ArrayUtil.stringToBytes(name).length + ArrayUtil.stringToBytes(value).length + 32L;
    }
}
