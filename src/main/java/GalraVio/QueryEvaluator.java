package GalraVio;

/**
 * The class the engine setting QueryEvaluation names (ConnectorRegistry.settings). The query engine
 * that would start it is not in the tree and nothing calls it, so it has no members; the WHERE
 * clauses the server cannot take are evaluated by the driver's SelectEvaluator.
 */
public class QueryEvaluator {
}
