package GalraVio;

/**
 * Offers the fields a statement can name: the columns of its table, as select items.
 */
public interface SuggestionProvider {
    SortList<AbstractNamedElement> listFields(PropertyMap properties, Metadata metadata, QueryStatement statement)
            throws Exception;
}
