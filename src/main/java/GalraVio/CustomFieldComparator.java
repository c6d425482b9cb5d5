/*
 * Orders field names by a rank looked up in a caller-supplied map; any name that is not in the map
 * gets the rank stored under "customfields".
 */
package GalraVio;

import java.util.Comparator;
import java.util.HashMap;

public class CustomFieldComparator implements Comparator {
   private HashMap<String, Integer> fieldOrder;

   public CustomFieldComparator(HashMap<String, Integer> orderMap) {
      this.fieldOrder = orderMap;
   }

   @Override
   public int compare(Object x1, Object x2) {
      String f1 = (String)x1;
      String f2 = (String)x2;
      int o1 = 0;
      int o2 = 0;
      // The map must hold a customfields entry, or unboxing the null lookup throws
      // NullPointerException.
      if (!this.fieldOrder.containsKey(f1.toLowerCase())) {
         o1 = this.fieldOrder.get("customfields");
      } else {
         o1 = this.fieldOrder.get(LookupUtils.toLower(f1));
      }

      if (!this.fieldOrder.containsKey(f2.toLowerCase())) {
         o2 = this.fieldOrder.get("customfields");
      } else {
         o2 = this.fieldOrder.get(LookupUtils.toLower(f2));
      }

      return o1 - o2;
   }
}
