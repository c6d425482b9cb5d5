package GalraVio;

/**
 * The result of running a query (MockQueryRunner.execute, MockQueryExecutor.execute).
 */
public interface QueryResult {
}
