/*
 * Picks a converter by type code: codes 91, 92 and 93 get a DateTimeValueConverter and all others
 * a GenericValueConverter.
 */
package GalraVio;

class ConverterFactory {
   static ValueConverter create(int type) {
      switch (type) {
         case 91:
         case 92:
         case 93:
            return new DateTimeValueConverter();
         default:
            return new GenericValueConverter();
      }
   }
}
