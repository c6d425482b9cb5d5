package GalraVio;

import java.sql.Types;

/*
 * Simple utility class to find out what are the suggested (generic) limits for a given
 * data type.
 */
public class ParamLimits
	extends TypeLimits {

	static {
		// Shared default instance with no parent settings.
		defaults = new ParamLimits(null);
	}

	public ParamLimits(ConnectionSettings parent) {
		super(parent);
	}

	/*
	 * Gets the value of a limit.
	 *
	 * @param dataType - data type;
	 * @param requestedValue - the value as found in the query;
	 * @param limitQueries - should we limit or not?;
	 * 
	 * @return the limit to be used
	 */
	@Override
	public int limit(int dataType, int requestedValue, int currentValue,
		String connName, boolean limitQueries) {

		// Fixed display widths per SQL type; codes 5000–5003 are driver-specific and handled
		// beside the standard types.
		switch (dataType) {

			case Types.TINYINT:
				return 4;
			case Types.BIGINT:
			case 5003:
				return 20;
			case Types.BINARY:
				// -1 means no length was given; it falls back to defaultBinaryLength, else 2000,
				// then is capped by maxBinaryLength when that is set.
				if (requestedValue == -1) {

					if (this.defaultBinaryLength != -1)
						requestedValue = this.defaultBinaryLength;
					else
						requestedValue = 2000;
				}
				if (this.maxBinaryLength != -1)
					if (requestedValue > this.maxBinaryLength)
						requestedValue = this.maxBinaryLength;
				return requestedValue;
			case Types.CHAR:
			case Types.VARCHAR:
				if (requestedValue == -1)
					requestedValue = 2000;
				int cachedLimit = maxCharLength();
				// Character lengths are capped only when limitQueries is true.
				if (limitQueries && cachedLimit < requestedValue)
					return cachedLimit;
				else
					return requestedValue;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// A configured precision is used only within 0..40; otherwise 40.
				return (maxNumericPrecision > -1 && maxNumericPrecision <= 40) ? maxNumericPrecision : 40;
			case Types.INTEGER:
				return 11;
			case Types.SMALLINT:
				return 6;
			case Types.FLOAT:
				return 13;
			case Types.DOUBLE:
				return 22;
			case Types.BOOLEAN:
				return (maxBooleanLength > -1 && maxBooleanLength <= 5) ? maxBooleanLength : 5;
			case Types.DATE:
				return (this.maxDateLength > -1 && this.maxDateLength <= 10) ? this.maxDateLength : 10;
			case Types.TIME:
				return (maxTimeLength > -1 && maxTimeLength <= 12) ? maxTimeLength : 12;
			case Types.TIMESTAMP:
				// Same pattern: the configured length applies only within 0..29, else 29.
				return (maxTimestampLength > -1 && maxTimestampLength <= 29) ? maxTimestampLength : 29;
			case 5000:
				return 3;
			case 5001:
				return 5;
			case 5002:
				return 10;
				
			default:
				// Unlisted types pass the requested value through unchanged.
				return requestedValue;
		}
	}

	/**
	 * Returns the default size for the given data type.
	 *
	 * @param dataType the data type
	 * 
	 * @return int the size (0 when none is defined)
	 */
	@Override
	protected int defaultSize(int dataType) {

		// CHAR and BINARY are absent here and so report 0.
		switch (dataType) {

			case Types.TINYINT:
				return 3;
			case Types.BIGINT:
			case 5002:
				return 19;
			case Types.NUMERIC:
			case Types.DECIMAL:
			case 5003:
				return 38;
			case Types.INTEGER:
			case 5001:
				return 10;
			case Types.SMALLINT:
			case 5000:
				return 5;
			case Types.FLOAT:
				return 7;
			case Types.DOUBLE:
				return 15;
			case Types.VARCHAR:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return 2000;
			case Types.BOOLEAN:
				return 1;
				
			default:
				return 0;
		}
	}

	/**
	 * Return the precision that will be reported for the given data type
	 *
	 * @param dataType the data type
	 * 
	 * @return int the precision
	 */
	@Override
	protected int precision(int dataType) {

		switch (dataType) {

			case Types.TINYINT:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.BOOLEAN:
			case Types.DATE:
			case 5000:
			case 5001:
			case 5002:
			case 5003:
				return 0;
			case Types.NUMERIC:
			case Types.DECIMAL:
				return 6;
			case Types.TIME:
				return 3;
			case Types.TIMESTAMP:
				return 3;
				
			default:
				return 0;
		}
	}
}
