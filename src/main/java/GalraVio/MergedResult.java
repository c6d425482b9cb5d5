/*
 * Combines two analysis results into one completion state and, when that state is Partial, into a
 * union of their parts lists keyed by PartKey. All merging happens once in the constructor.
 * Afterwards the object only reports its state and parts, an empty properties table and a null
 * list.
 */
package GalraVio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class MergedResult implements AnalysisResult {
   private Hashtable<Object, Object> properties;
   private Hashtable<PartKey, List<Object>> parts;
   private CompletionState state;
   private boolean partialAllowed;
   private boolean noneOnly;

   MergedResult(AnalysisResult first, AnalysisResult second, boolean partialAllowed, boolean noneOnly) {
      this.properties = new Hashtable();
      this.parts = new Hashtable();
      this.state = CompletionState.Complete;
      this.partialAllowed = partialAllowed;
      this.noneOnly = noneOnly;
      this.merge(first, second);
   }

   private void merge(AnalysisResult first, AnalysisResult second) {
      if (!this.noneOnly) {
         CompletionState firstState = first.getState();
         CompletionState secondState = second.getState();
         // The state starts from the second result's state. For example, first Complete and second
         // Partial gives Partial, while first Partial and second Complete gives Complete.
         this.state = secondState;
         if (firstState == CompletionState.None || secondState == CompletionState.None) {
            this.state = this.partialAllowed ? CompletionState.Partial : CompletionState.None;
         } else if (secondState == CompletionState.Complete && firstState == CompletionState.Partial && this.parts.size() == 0) {
            this.state = CompletionState.Complete;
         }

         // Parts are gathered only for a Partial result, and under each key the first result's
         // items come before the second's.
         if (this.state == CompletionState.Partial) {
            Hashtable<PartKey, List<Object>> firstParts = first.getParts();
            Hashtable<PartKey, List<Object>> secondParts = second.getParts();
            this.mergeParts(firstParts);
            this.mergeParts(secondParts);
         }

      } else {
         this.state = CompletionState.None;
      }
   }

   private void mergeParts(Hashtable<PartKey, List<Object>> source) {
      if (source != null) {
         for (PartKey key : source.keySet()) {
            List<Object> merged = null;
            if (this.parts.containsKey(key)) {
               merged = this.parts.get(key);
            }

            // A source key whose list is null still gets an empty list in the merged table.
            if (merged == null) {
               merged = new ArrayList<>();
            }

            List<Object> added = source.get(key);
            if (added != null) {
               for (Object item : added) {
                  // Items are appended in place to the list already stored for the key.
                  merged.add(item);
               }
            }

            this.parts.put(key, merged);
         }
      }
   }

   @Override
   public CompletionState getState() {
      return this.state;
   }

   @Override
   public List<Object> getList() {
      return null;
   }

   @Override
   public Hashtable<PartKey, List<Object>> getParts() {
      return this.parts;
   }

   @Override
   public Hashtable<Object, Object> getProperties() {
      return this.properties;
   }
}
