/*
 * Compares codes by their position in a fixed list.
 */
package GalraVio;

public final class JdbcErrorCodes {
   private static final int[] codes = new int[]{91, 92, 8, 6, 3, 2, 5003, -5, 5002, 4, 5001, 5, 5000, -6, 16, 12, 93, 2004, -4, -3, -2, 66647};

   // True when needle appears in the list before code.
   public static boolean matchesCode(int code, int needle) {
      for(int index = 0; index < codes.length; ++index) {
         if (codes[index] == code) {
            // For example, matchesCode(2, 3) is true because 3 precedes 2; equal arguments or an
            // absent needle give false.
            return false;
         }

         if (codes[index] == needle) {
            return true;
         }
      }

      return false;
   }
}
