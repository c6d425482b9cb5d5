/*
 * Runs a mock query through its executor inside a trace. The trace is begun, the query is executed
 * with caching on unless noCache is set, and the trace is ended with either the error or the
 * result.
 */
package GalraVio;

public class MockQueryRunner {
   private MockQuery query;
   private MockQueryExecutor executor;
   private boolean noCache;

   public MockQueryRunner(MockQueryExecutor executor, MockQuery query, boolean noCache) {
      this.query = query;
      this.executor = executor;
      this.noCache = noCache;
   }

   public QueryResult execute(int limit) throws Exception {
      QueryResult result = null;
      Exception error = null;
      QueryTrace trace = QueryTracing.forQuery(this.query);

      try {
         trace.begin(this.query, "Executing mocking query.");
         result = this.executor.execute(this.query, limit, !this.noCache);
      } catch (Exception e) {
         // The error is kept for the trace and rethrown unchanged, so end sees it while the caller
         // still receives it.
         error = e;
         throw e;
      } finally {
         trace.end(error, result);
      }

      return result;
   }
}
