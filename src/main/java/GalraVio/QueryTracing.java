package GalraVio;

/**
 * Hands out the trace of a query run (MockQueryRunner.execute).
 */
final class QueryTracing {
   private QueryTracing() {
   }

   public static QueryTrace forQuery(MockQuery query) {
      return new QueryTrace();
   }
}
