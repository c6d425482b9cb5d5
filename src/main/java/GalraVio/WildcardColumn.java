package GalraVio;

/**
 * The select item * (or table.*).
 */
public class WildcardColumn extends AbstractNamedElement implements AllFieldsMarker {

    private final TableRef table;

    public WildcardColumn(TableRef table) {
        super("*", null, true);
        this.table = table;
    }

    @Override
    public Column getParent() {
        return table;
    }

    @Override
    public boolean matches(String name) {
        return true;
    }

    @Override
    public String toString() {
        return getQualifiedName();
    }
}
