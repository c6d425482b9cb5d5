package GalraVio;

/**
 * A mocking query: one that a MockQueryExecutor answers in place of the data source (MockQueryRunner).
 */
public class MockQuery {
}
