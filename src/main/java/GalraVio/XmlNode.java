package GalraVio;

/**
 * An element of an XmlDocument as listed by getChildren: its name and its text.
 */
public class XmlNode {

    private final String name;
    private final String xText;

    public XmlNode(String name, String xText) {
        this.name = name;
        this.xText = xText;
    }

    public String getName() {
        return name;
    }

    public String getXText() {
        return xText;
    }
}
