/*
 * Converts date, time and timestamp column values: create picks the class and copies the format
 * settings according to the column's SQL type and the connection properties, and convert runs the
 * inherited parser and formatter. Null or empty input goes to fallbackDate, except when the target
 * is VARCHAR or the conversion is timestamp to time, which both parse first.
 */
package GalraVio;

import java.sql.Types;

/**
 * Converts date, time and date/time values.
 */
public class DateTimeConverter extends DataConverter
{
	private static SageDate minimumDate = new SageDate(1, 1, 1, 0, 0, 0, 0);
    
	private SageDate fallbackDate;

	/**
	 * Set for TIME columns when TIME is listed in KeepRawStringDataTypes.
	 */
	protected boolean keepRawStrings;

	/**
	 * Creates a new instance of a DateTimeConverter for the type of the column.
	 * @param conn the Db connection.
	 * @param col the column metadata for this field.
	 * @throws ConversionException in case of error in creation.
	 */
	public static DateTimeConverter create(PropertyMap conn, FieldInfo col) throws ConversionException
	{
		if(conn == null)
		{
			throw new IllegalArgumentException("Parameter conn is null");
		}

		DefaultTypeConverter tConverterUseUTC = getUtcFormatSettings(conn);
		DefaultTypeConverter tConverterIgnoreUTC =  getLocalFormatSettings(conn);
		boolean minimumDateTime = conn.getBoolean("MinimumDateTime", false);

		// result stays null for any type other than DATE, TIME or TIMESTAMP, so initialize then
		// throws NullPointerException; col must also be non-null, since getDataType is called on
		// it.
		DateTimeConverter result = null;
		switch(col.getDataType())
		{
		case Types.DATE:
			result = new DateTimeConverter();
			// The settings are copied before the format changes, so the connection-level settings
			// stay untouched.
			tConverterUseUTC = tConverterUseUTC.copy();
			tConverterUseUTC.setDateTimeFormat("yyyy-MM-dd");
			break;
		case Types.TIME:
			result = new TimeFormatter();
			tConverterUseUTC = tConverterUseUTC.copy();
			tConverterUseUTC.setDateTimeFormat("HH:mm:ss.fff");
			result.keepRawStrings = isListed(conn.getString("KeepRawStringDataTypes"), "TIME");	
			
			break;
		case Types.TIMESTAMP:
			result = new DateTimeConverter();
			result.setUseRsbTime(conn.isEnabled(PropertyKey.UseRSBTime, false));
			
			boolean useIndependentTime = LookupUtils.toBoolean(col.getAttribute("useIndependentTime"), false);
			if (useIndependentTime)
			{
				tConverterIgnoreUTC = tConverterIgnoreUTC.copy();
				tConverterIgnoreUTC.setReportsGmtTime(false);
			}
			
			break;
		default:
			break;
		}

		result.initialize(col, tConverterUseUTC, tConverterIgnoreUTC);
		
		// Set up the fallback based on the minimum datetime flag or the nullability of the column
		if(minimumDateTime)
		{
			// MinimumDateTime overrides nullability, so even nullable columns fall back to the
			// minimum date instead of null.
			result.fallbackDate = minimumDate;
		}
		else if (col != null)
		{
			// Example: for null or empty input, a NOT NULL column gets the minimum date and a
			// nullable one gets null.
			result.fallbackDate = col.isNullable() ? null : minimumDate;
		}
		
		return result;
	}

	@Override
	public Object convert(Object aData, int toType, int maxScale) throws ConversionException
	{
		int fromType = this.column.getDataType();

		if( toType == Types.VARCHAR)
		{
            // This branch and the timestamp-to-time branch come before the empty-input check, so
            // the parser receives null or empty values directly.
            Object inBetween = parser.parse(aData, fromType, maxScale);
            return this.formatter.format(inBetween);
		}
		else if(fromType == Types.TIMESTAMP && toType == Types.TIME)
		{
			SageDate ds = (SageDate) this.parser.parse(aData, Types.TIMESTAMP, maxScale);
			SageDate result = new SageDate(1, 1, 1, ds.getHour(), ds.getMinute(),	ds.getSecond(), ds.getMillisecond());
			result.setTag(2);
			return result;
		}
		else if(aData != null && !(aData instanceof String && LookupUtils.isNullOrEmpty((String) aData)))
		{
			if(fromType == Types.DATE && toType == Types.TIMESTAMP)
			{
				return parser.parse(aData, Types.DATE, maxScale);
			}
			else if(fromType == Types.TIME && toType == Types.TIMESTAMP)
			{
				Object result = parser.parse(aData, Types.TIME, maxScale);
				if(result instanceof SageDate)
				{
					SageDate ds = (SageDate) result;
					// A time turns into a timestamp in year 1900, month 1, day 1, unlike the year
					// 1 used for timestamp to time; other parse results pass through unchanged.
					return new SageDate(1900, 1, 1, ds.getHour(), ds.getMinute(), ds.getSecond(), ds.getMillisecond());

				}
				else if(result instanceof TimeValue)
				{
					TimeValue tv = (TimeValue) result;
					return new SageDate(1900, 1, 1, tv.getHour(),	tv.getMinute(), tv.getSecond(),	tv.getMillisecond());

				}
				else
				{
					return result;
				}
			}
			else if(fromType == Types.TIME && toType == Types.DATE) 
			{
			    throw ErrorFactory.create(ErrorCategory.CORE, "The conversion from time to DATE is unsupported.");
			}

			return parser.parse(aData, toType, maxScale);
		}

		return fallbackDate;
	}

}
