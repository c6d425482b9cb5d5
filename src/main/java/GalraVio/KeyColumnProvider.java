package GalraVio;

/**
 * The class the engine setting DeleteQueryKeyColumnProvider names (ConnectorRegistry.settings). The
 * engine that would ask it for the key a DELETE keys its rows by is not in the tree and nothing calls
 * it, so it has no members; the DELETE key itself comes from IntacctRequestBuilder.loadKeyColumns
 * and findKeyColumn (other:isDeleteKey).
 */
public class KeyColumnProvider {
}
