package GalraVio;

/**
 * The layer of a connection the query planner's parts sit on: each layer of the chain
 * ConnectorRegistry.createConnection builds (the authenticators, then IntacctRelationBuilder on top)
 * wraps the one below it.
 */
public interface QueryManager {
}
