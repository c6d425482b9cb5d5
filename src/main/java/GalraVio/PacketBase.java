package GalraVio;

/**
 * Base of the components whose settings are read and written as named fields (see FieldRequest).
 * The content set by setData is kept and handed to setSubDocument.
 */
public abstract class PacketBase
{
    protected Object parent;
    protected Object param;
    private ByteAccumulator data = new ByteAccumulator();

    public PacketBase(Object pParent, Object pParam)
    {
        parent = pParent;
        param = pParam;
    }

    /**
     * Sets the content and hands it to setSubDocument.
     */
    public void setData(String text) throws PacketException {
        data.setText(text == null ? "" : text);
        setSubDocument(data);
    }

    /**
     * Reads the field named, e.g. "XText" or "XChildName[0]".
     */
    public String getField(String field) throws PacketException {
        return getXmlValue(new FieldRequest(field, null, true));
    }

    /**
     * Writes the field named.
     */
    public void setField(String field, String value) throws PacketException {
        getXmlValue(new FieldRequest(field, value, false));
    }

    /**
     * Drops the content.
     */
    public void clearCache() {
        data.clear();
    }

    /**
     * Reads or writes a field; no field is known here.
     */
    protected String getXmlValue(FieldRequest pParser) throws PacketException {
        throw new PacketException("Unknown field: " + pParser.getName() + ".");
    }

    /**
     * Takes the content that setData was given.
     */
    protected abstract void setSubDocument(ByteAccumulator byteAccumulator);

    /**
     * Compares two texts ignoring case; 0 when they are equal.
     */
    protected int compareText(String a, String b) {
        return a.compareToIgnoreCase(b);
    }
}
