/*
 * Models an RSS item as a child-element list with title, description and link, plus an optional
 * raw footer. The text is rendered into a cache and rebuilt whenever dirty is set.
 */
package GalraVio;

/**
 * This class represents an RSS ITEM element
 */
public class RssItem
    extends RssElement {
    private String cachedText = "";
    private String footer = "";
    private boolean pendingRefresh = true;

    public RssItem() {
        this("", "", "");
    }

    public RssItem(String title, String description, String link) {
        super("item", "");

        // dirty is set before the setters, so the first render always builds the text.
        dirty = true;
        setTitle(title);
        setDescription(description);
        setLink(link);
    }

    public String render()
        throws PacketException {
        // make sure our text is cached properly
        if (dirty) {
            // The text is rebuilt on every call while dirty is set, and cachedText is returned.
            StringBuffer sb = new StringBuffer();
            write(sb);
            cachedText = sb.toString();
        }
        return cachedText;
    }

    public void setDescription(String description)
        throws PacketException {
        setChild("description", description);
    }

    public void setLink(String link)
        throws PacketException {
        setChild("link", link);
    }

    public void setTitle(String title)
        throws PacketException {
        setChild("title", title);
    }

    public void setFooter(String s) {
        // Changing the footer marks the item dirty, so the next render includes it.
        footer = s;
        dirty = true;
    }

    @Override
    public Object clone() {
        RssItem clone = new RssItem();
        // Cloneable children are cloned through RssElement. Other children are shared with the
        // copy.
        for (int i = 0; i < size(); i++)
            if (elementAt(i) instanceof Cloneable)
                clone.add( ( (RssElement)elementAt(i)).clone());
            else
                clone.add(elementAt(i));
        clone.setFooter(footer);
        return clone;
    }

    @Override
    public void writeContent(StringBuffer sb) {
        super.writeContent(sb);
        // The footer is written only when it is non-empty, and it ends with CRLF.
        if (footer.length() > 0)
            sb.append(footer + "\r\n");
    }
}
