package GalraVio;

/**
 * Answers a mocking query (MockQueryRunner.execute).
 */
public interface MockQueryExecutor {
   /**
    * Runs the query for at most limit rows; cache says whether the result may be cached.
    */
   QueryResult execute(MockQuery query, int limit, boolean cache) throws Exception;
}
