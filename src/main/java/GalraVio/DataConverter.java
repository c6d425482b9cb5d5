package GalraVio;

import java.util.TimeZone;

/**
 * Converts the values of one column: the parser reads a raw value as a java.sql.Types type with the
 * reading settings, the formatter writes a value as text with the writing settings.
 */
public abstract class DataConverter {

	/** Reads raw values with one converter's settings. */
	protected static class ValueReader {
		private final DefaultTypeConverter settings;

		ValueReader(DefaultTypeConverter settings) {
			this.settings = settings;
		}

		public Object parse(Object value, int type, int scale) throws ConversionException {
			return settings.convert(value, type, scale);
		}
	}

	/** Writes values as text with one converter's settings. */
	protected static class ValueWriter {
		private final DefaultTypeConverter settings;

		ValueWriter(DefaultTypeConverter settings) {
			this.settings = settings;
		}

		public String format(Object value) {
			return settings.formatValue(value);
		}

		public String format(Object value, String pattern) {
			return settings.formatWithPattern(value, pattern);
		}
	}

	/** Where values are read: the zone raw dates and times are taken in. */
	protected static class ZoneSettings {
		public TimeZone getTimeZone() {
			return TimeZone.getDefault();
		}
	}

	protected FieldInfo column;
	protected ValueReader parser;
	protected ValueWriter formatter;
	/** Writes with a pattern given by name at the call. */
	protected ValueWriter readByName;
	protected ZoneSettings settings = new ZoneSettings();
	private boolean useRsbTime;

	/** The writing settings of the connection (its date, time and date-time text formats), built anew per call. */
	protected static DefaultTypeConverter getUtcFormatSettings(PropertyMap conn) {
		return DefaultTypeConverter.fromTargetProperties(conn);
	}

	/** The reading settings of the connection (how values from the source are parsed), built anew per call. */
	protected static DefaultTypeConverter getLocalFormatSettings(PropertyMap conn) {
		return DefaultTypeConverter.fromSourceProperties(conn);
	}

	/** True when name is one of the comma-separated names of list (any case). */
	protected static boolean isListed(String list, String name) {
		return LookupUtils.contains(LookupUtils.split(list, true, ','), name, true);
	}

	/** With RSB time, TIME values are read as TimeValue rather than as a date. */
	public void setUseRsbTime(boolean useRsbTime) {
		this.useRsbTime = useRsbTime;
	}

	public void initialize(FieldInfo col, DefaultTypeConverter writeSettings, DefaultTypeConverter readSettings) {
		this.column = col;
		if (useRsbTime) {
			readSettings.setUseRsbTime(true);
		}
		this.parser = new ValueReader(readSettings);
		this.formatter = new ValueWriter(writeSettings);
		this.readByName = this.formatter;
	}

	public abstract Object convert(Object value, int toType, int maxScale) throws ConversionException;
}
