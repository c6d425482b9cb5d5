package GalraVio;

/**
 * A connection-property table: flat records of ConnectionPropertyMetadata.FIELDS strings each.
 */
public interface PropertyMetadataProvider {
    String[] getProperties();
}
