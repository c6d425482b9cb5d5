/*
 * Formats values requested as type 12 as time-of-day strings and passes every other type to
 * DateTimeConverter.
 */
package GalraVio;

class TimeFormatter extends DateTimeConverter {
   @Override
   public Object convert(Object value, int type, int size) throws ConversionException {
      if (type != 12) {
         return super.convert(value, type, size);
      } else if (keepRawStrings) {
         return value;
      } else {
         Object converted = ValueUtil.normalize(value, settings.getTimeZone(), size);
         String pattern = "HH:mm:ss";
         // Milliseconds switch the pattern: a value at 250 ms gets "HH:mm:ss.fff", while one at 0
         // ms gets plain "HH:mm:ss".
         if (converted instanceof SageDate && ((SageDate)converted).getMillisecond() > 0 || converted instanceof TimeValue && ((TimeValue)converted).getMillisecond() > 0) {
            pattern = "HH:mm:ss.fff";
         }

         return readByName.format(converted, pattern);
      }
   }
}
