package GalraVio;

import java.util.Hashtable;
import java.util.List;

/**
 * What a query handler's analysis of a query yields (analyzeRequest, analyzeSubquery,
 * compileQuery): its completion state, the flat list and per-key parts of what it answers, and
 * named properties. Not the response ResultInfo.
 */
interface AnalysisResult {
   CompletionState getState();

   List<Object> getList();

   Hashtable<PartKey, List<Object>> getParts();

   Hashtable<Object, Object> getProperties();
}
