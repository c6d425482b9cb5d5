package GalraVio;

/**
 * A select-list item that the request to the service leaves out.
 */
public class IgnoredSelectItem extends ColumnRef {

    public IgnoredSelectItem(String name) {
        super(name);
    }
}
