package GalraVio;

/**
 * Reads and sets named settings through resolve, which subclasses extend; closed once done.
 */
class TokenFormatter {
    protected final Object rowNumber;
    protected final Object parseStack;
    private volatile boolean closed;

    public TokenFormatter(Object rowNumber, Object parseStack) {
        this.rowNumber = rowNumber;
        this.parseStack = parseStack;
    }

    /** "Name" gives the setting's value, "Name=Value" sets it and gives "". */
    public String config(String setting) throws PacketException {
        return resolve(new FormatToken(setting));
    }

    protected String resolve(FormatToken param) throws PacketException {
        throw new PacketException(1302, "Unknown setting: " + param.getName());
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
