package GalraVio;

import java.sql.Types;

/**
 * Converts date and time text (any form SageDate.parse reads) to java.sql.Date, Time or Timestamp,
 * and such values back to text.
 */
class DateTimeValueConverter implements ValueConverter {

    @Override
    public Object convert(Object value, int toType, int scale) throws ConversionException {
        if (value == null) {
            return null;
        }
        java.util.Date date;
        int nanos = 0;
        if (value instanceof java.util.Date) {
            date = (java.util.Date) value;
            if (value instanceof java.sql.Timestamp) {
                nanos = ((java.sql.Timestamp) value).getNanos();
            } else {
                nanos = new java.sql.Timestamp(date.getTime()).getNanos();
            }
        } else {
            SageDate parsed = SageDate.parse(value.toString().trim());
            date = parsed.getJavaDate();
            nanos = parsed.getTotalNanos();
        }
        switch (toType) {
            case Types.DATE:
                return new java.sql.Date(date.getTime());
            case Types.TIME:
                return new java.sql.Time(date.getTime());
            case Types.TIMESTAMP:
                java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
                timestamp.setNanos(nanos);
                return timestamp;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NVARCHAR:
                return value.toString();
            default:
                return new GenericValueConverter().convert(value, toType, scale);
        }
    }
}
