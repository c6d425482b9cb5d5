package GalraVio;

/**
 * The trace of one query run, written to the debug log under the QUERY category: begin logs the
 * given message, end logs how the run ended (the error, or that it finished).
 */
final class QueryTrace {
   public void begin(MockQuery query, String message) {
      DebugLog.log(LogCategories.QUERY, message);
   }

   public void end(Exception error, QueryResult result) {
      if (error != null) {
         DebugLog.log(LogCategories.QUERY, "Query failed: " + error.getMessage());
      } else {
         DebugLog.log(LogCategories.QUERY, "Query finished.");
      }
   }
}
