/*
 * Converts values between Java objects, text and JDBC type codes, using per-instance settings for
 * locale, date and time patterns, GMT handling, decimal rounding and tolerance of bad input. A
 * US-locale prototype, DEFAULT, is copied by fromTargetProperties and fromSourceProperties, which
 * then apply a property map. Calls enter through convert or convertString and switch on the type
 * code. Object input goes to a convertToX method and text goes to a parseX method; most convertToX
 * methods send String input back through convertString, so text always takes the parsing path.
 * Parsed dates and times are mostly SageDate objects tagged 0, 1 or 2, and formatValue later reads
 * that tag to choose the datetime, date or time pattern.
 */
package GalraVio;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.time.LocalDateTime;
import java.util.Locale;

/**
 * Each instance holds its own conversion settings and two mutable format objects, so a configured
 * converter should be built by copying DEFAULT rather than by sharing one instance across
 * differently configured callers.
 */
public class DefaultTypeConverter implements TypeConverter {

  /**
   * Prototype configured once in the static block; both factory methods start from copy() of it,
   * so its settings are the baseline every converter begins with.
   */
  public static DefaultTypeConverter DEFAULT;
  /**
   * Locale for date formatting and localized number parsing; the integer, float and double parsers
   * take a plain Java parse first only when this equals defaultLocale.
   */
  private Locale locale;
  /**
   * When true, parseTemporal returns TimeValue objects for TIME text instead of SageDate objects.
   */
  private boolean useRsbTime;
  /**
   * When true, any failure in convertTyped or convertStringTyped returns null instead of throwing,
   * and an empty string converts to null for every type except CHAR and VARCHAR.
   */
  private boolean nullOnError;
  /**
   * Narrower than nullOnError: only DATE and TIMESTAMP failures are turned into null.
   */
  private boolean nullOnDateError;
  private static Locale defaultLocale;

  static {
    defaultLocale = Locale.US;
    DEFAULT = new DefaultTypeConverter();
    DEFAULT.locale = defaultLocale;
    DEFAULT.decimalFormat = (DecimalFormat) DecimalFormat.getInstance(DEFAULT.locale);
    DEFAULT.numberFormat = NumberFormat.getInstance(DEFAULT.locale);
  }

  /**
   * Builds a converter for writing values out (Origin.Client): output patterns fall back to fixed
   * defaults when their property is empty, preferred parse lists are emptied, and the timestamp
   * scale is fixed at 3 milliseconds digits.
   */
  public static DefaultTypeConverter fromTargetProperties(PropertyMap overrideProperties) {
    DefaultTypeConverter converter = DEFAULT.copy();
    converter.setUseGmtForDates(overrideProperties.getBoolean(PropertyKey.UseGMTForDates, false));
    // Both reportsGmtTime and convertToGmt come from the same key here, so on this side the
    // preserve mode passed by convert() always matches whether TIMESTAMP results are shifted to
    // UTC.
    converter.setReportsGmtTime(
        readBoolean(overrideProperties, "convertdatetimetogmt", false));
    converter.setConvertToGmt(
        readBoolean(overrideProperties, "convertdatetimetogmt", false));
    String dateTimeFormat = overrideProperties.get("DateTimeStringFormat");
    if (LookupUtils.isNullOrEmpty(dateTimeFormat)) {
      dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
    }
    converter.setDateTimeFormat(dateTimeFormat);
    String dateFormat = overrideProperties.get("DateStringFormat");
    if (LookupUtils.isNullOrEmpty(dateFormat)) {
      dateFormat = "yyyy-MM-dd";
    }
    converter.setDateFormat(dateFormat);
    String timeFormat = overrideProperties.get("TimeStringFormat");
    if (LookupUtils.isNullOrEmpty(timeFormat)) {
      timeFormat = "HH:mm:ss.fff";
    }
    converter.setTimeFormat(timeFormat);
    // An empty list also resets epochKind to 0, so tick and Unix-millisecond text is never
    // recognised by a converter built here.
    converter.setDateFormats(new String[0]);
    converter.setPreferNetDateFormat(overrideProperties.getBoolean(PropertyKey.PreferNETDateFormat, true));
    converter.setTimeFormats(new String[0]);
    converter.setPreferNetTimeFormat(overrideProperties.getBoolean(PropertyKey.PreferNETTimeFormat, true));
    converter.setOrigin(DefaultTypeConverter.Origin.Client);

    converter.setBooleanAsBit(
        readBoolean(overrideProperties, "BooleanAsBit", false) ? Boolean.TRUE : Boolean.FALSE);
    converter.setTimestampScale(3);
    converter.setUseRsbTime(overrideProperties.getBoolean(PropertyKey.UseRSBTime, false));
    // Read by setLocale and by the BigDecimal branch of formatWithPattern; setLocale is not called
    // here, so the US number formats copied from DEFAULT stay in place.
    converter.setUseDefaultLocale(
        readBoolean(overrideProperties, "invariantdecimalstring", false));
    converter.setAppendZeroSuffixToDecimal(
        readBoolean(overrideProperties, "AppendZeroSuffixToDecimal", true));
    // A missing or unrecognised value yields HALF_EVEN, the same as the field's initial value.
    converter.setRoundingMode(
        parseRoundingMode(overrideProperties.get("DecimalRoundingMode")));
    return converter;
  }

  /**
   * Builds a converter for reading values in (Origin.Server): preferred date and time patterns,
   * null-on-error flags, the timestamp scale and the empty-date base all come from the property
   * map.
   */
  public static DefaultTypeConverter fromSourceProperties(PropertyMap overrideProperties) {
    DefaultTypeConverter converter = DEFAULT.copy();
    converter.setUseGmtForDates(overrideProperties.getBoolean(PropertyKey.UseGMTForDates, false));
    converter.setUseTimeZoneForTime(overrideProperties.getBoolean(PropertyKey.UseTimeZoneForTime, true));

    converter.setConvertToGmt(
        readBoolean(overrideProperties, "convertdatetimetogmt", false));

    // Defaults to true here but is left false on the target side; convert() passes this flag as
    // the preserve mode for TIMESTAMP parsing.
    converter.setReportsGmtTime(overrideProperties.getBoolean(PropertyKey.ReportsGMTTime, true));
    // readPreferredDateFormats returns null when both sources are empty; setDateFormats accepts
    // null and then leaves epochKind at 0.
    converter.setDateFormats(readPreferredDateFormats(overrideProperties));
    converter.setTimeFormats(readPreferredTimeFormats(overrideProperties));
    converter.setPreferNetDateFormat(overrideProperties.getBoolean(PropertyKey.PreferNETDateFormat, true));
    converter.setPreferNetTimeFormat(overrideProperties.getBoolean(PropertyKey.PreferNETTimeFormat, true));
    converter.setDateFormat("yyyy-MM-dd");
    converter.setLocalDateTimeFormat(
        overrideProperties.getString(
            PropertyKey.SourceLocalDatetimeStringFormat, "yyyy-MM-dd'T'HH:mm:ss.SSS"));
    converter.setNullOnDateError(
        readBoolean(overrideProperties, "replaceinvaliddateswithnull", false));
    // Either key is enough to turn on null-on-error.
    converter.setNullOnError(
        readBoolean(overrideProperties, "ReplaceInvalidValuesWithNull", false)
            || readBoolean(overrideProperties, "ReplaceInvalidTypesWithNull", false));
    converter.setOrigin(DefaultTypeConverter.Origin.Server);
    // readInt returns 3 when the property is missing or not an integer.
    converter.setTimestampScale(
        readInt(overrideProperties, "defaulttimestampscale", 3));
    // The text is parsed with the pattern MMM/dd/yyyy; a missing or unparsable value leaves
    // emptyDateTicks at -1, so getEmptyDateTicks later substitutes TimeSource.defaultTicks.
    converter.setEmptyDateValue(
        LookupUtils.valueOrDefault(overrideProperties.get("EmptyDateValue"),
            null));
    converter.setUseRsbTime(overrideProperties.getBoolean(PropertyKey.UseRSBTime, false));
    converter.setCheckNumericRanges(overrideProperties.getBoolean(PropertyKey.CheckNumericDateRanges, true));
    converter.setAppendZeroSuffixToDecimal(
        readBoolean(overrideProperties, "AppendZeroSuffixToDecimal", true));
    converter.setRoundingMode(
        parseRoundingMode(overrideProperties.get("DecimalRoundingMode")));
    converter.setDateTimeFormat(
        overrideProperties.getString(
            PropertyKey.SourceDatetimeStringFormat, "yyyy-MM-dd'T'HH:mm:ss.fffzzz"));
    // Must run after setUseTimeZoneForTime, because ignoreTimeZone is derived from that field; a
    // fresh options object is built so the converter's options are not shared with DEFAULT.
    TimeValue.TimeOptions options = TimeValue.defaultOptions();
    options.ignoreTimeZone = !converter.useTimeZoneForTime;
    converter.setTimeOptions(options);
    return converter;
  }

  /**
   * Text that textEquals matches to HalfUp gives HALF_UP; any other text gives HALF_EVEN.
   */
  public static RoundingMode parseRoundingMode(String value) {
    return (LookupUtils.textEquals(value, "HalfUp")) ? RoundingMode.HALF_UP
        : RoundingMode.HALF_EVEN;
  }

  /**
   * Maps the RoundingMode to the legacy int constant taken by BigDecimal.setScale(int, int); any
   * mode other than HALF_UP maps to ROUND_HALF_EVEN.
   */
  private int toBigDecimalRounding(RoundingMode roundingMode){
    return (roundingMode == RoundingMode.HALF_UP) ? BigDecimal.ROUND_HALF_UP
        : BigDecimal.ROUND_HALF_EVEN;
  }

  /**
   * Tag 1 makes formatValue print the result with dateFormat instead of dateTimeFormat.
   */
  public static SageDate createDate(int year, int month, int day) {
    SageDate sageDate = new SageDate(year, month, day);
    sageDate.setTag(1);
    return sageDate;
  }

  /**
   * The date fields are the year-1 placeholder; tag 2 makes formatValue print the result with
   * timeFormat.
   */
  public static SageDate createDateTime(int hour, int minute, int seconds, int millis) {
    SageDate sageDate = new SageDate(1, 1, 1, hour, minute, seconds, millis);
    sageDate.setTag(2);
    return sageDate;
  }

  /**
   * Milliseconds come from truncating the nanoseconds and the full nanoseconds are then stored
   * too, e.g. a nano field of 123456789 gives millisecond 123 and nanos 123456789.
   */
  public static SageDate createFromLocalDateTime(LocalDateTime source) {
    SageDate date =
        new SageDate(
            source.getYear(),
            source.getMonthValue(),
            source.getDayOfMonth(),
            source.getHour(),
            source.getMinute(),
            source.getSecond(),
            source.getNano() / 1000000);
    date.setNanos(source.getNano());
    return date;
  }

  /**
   * -1 means unset; getEmptyDateTicks replaces any negative value with TimeSource.defaultTicks on
   * first read and keeps it from then on.
   */
  private long emptyDateTicks = -1;
  /**
   * 0 for none, 1 when dateFormats holds TIMETICKS, 2 when it holds UNIXMILIS; written only by
   * setDateFormats, the constructor and copy, and read by parseTemporal.
   */
  private int epochKind;

  private String[] dateFormats;
  private String dateTimeFormat;
  private String localDateTimeFormat;
  private String dateFormat;
  private String timeFormat;
  private boolean preferNetDateFormat;
  private String[] timeFormats;
  private boolean preferNetTimeFormat;
  private Origin origin;
  /**
   * formatWithPattern pads a BigDecimal to its own scale only when this is false and
   * appendZeroSuffixToDecimal is true.
   */
  private boolean skipDecimalPadding = false;
  private ValueHandler handler;
  /**
   * BASE64 or HEXTEXT choose how parseBinary decodes text; any other value keeps the text's
   * ISO-8859-1 bytes.
   */
  private String binaryFormat;
  private boolean useGmtForDates;
  private boolean useTimeZoneForTime;
  private boolean reportsGmtTime;
  private boolean convertToGmt;
  /**
   * parseDecimal changes this object's settings on every call, and the float and double branch of
   * formatWithPattern does the same to numberFormat; copy() clones both so converters do not share
   * them.
   */
  private DecimalFormat decimalFormat;
  private NumberFormat numberFormat;
  /**
   * When true, formatWithPattern prints Boolean values as 1 or 0.
   */
  private Boolean booleanAsBit;
  private boolean useDefaultLocale;
  /**
   * Number of millisecond digits kept for TIMESTAMP text; parseDateValue truncates only for values
   * 0 to 2.
   */
  private int timestampScale;
  private boolean appendZeroSuffixToDecimal = true;
  private RoundingMode roundingMode = RoundingMode.HALF_EVEN;
  /**
   * Passed straight to SageDate.parseFirstMatch.
   */
  private boolean checkNumericRanges;
  /**
   * Values of epochKind matched by parseTicksByMode and parseTimeTicks.
   */
  private static final int epochDateTicks = 1;
  private static final int unixMilis = 2;
  private TimeValue.TimeOptions timeOptions;

  /**
   * The locale and both format objects stay null here, so an instance is usable for number work
   * only after copy() from DEFAULT or after setLocale.
   */
  private DefaultTypeConverter() {
    reportsGmtTime = false;
    convertToGmt = false;
    dateFormats = new String[0];
    timeFormats = new String[0];
    useGmtForDates = ConnectorRegistry.settings.getBoolean(PropertyKey.UseGMTForDates, false);
    useTimeZoneForTime = true;
    timeOptions = TimeValue.defaultOptions();
    nullOnError = false;
    dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
    localDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    binaryFormat = ConnectorRegistry.settings.getString(PropertyKey.BinaryDataFormat, "BASE64");
    timestampScale = 3;
    origin = DefaultTypeConverter.Origin.Other;
    booleanAsBit = false;
    epochKind = 0;
  }

  /**
   * Copies only the fields assigned below; others such as useGmtForDates, the preferNet flags,
   * timestampScale, useRsbTime, roundingMode, localDateTimeFormat and checkNumericRanges take the
   * constructor or initializer values, which is why both factories set them after copying.
   * epochKind is copied with dateFormats so the two stay consistent. The pattern arrays and
   * timeOptions are shared references, while both format objects are cloned because parsing and
   * formatting change their settings.
   */
  public DefaultTypeConverter copy() {
    DefaultTypeConverter converter = new DefaultTypeConverter();
    converter.reportsGmtTime = reportsGmtTime;
    converter.useTimeZoneForTime = useTimeZoneForTime;
    converter.timeOptions = timeOptions;
    converter.convertToGmt = convertToGmt;
    converter.dateFormats = dateFormats;
    converter.timeFormats = timeFormats;
    converter.locale = locale;
    converter.nullOnError = nullOnError;
    converter.dateTimeFormat = dateTimeFormat;
    converter.binaryFormat = binaryFormat;
    converter.origin = origin;
    converter.booleanAsBit = booleanAsBit;
    converter.emptyDateTicks = emptyDateTicks;
    converter.epochKind = epochKind;
    converter.decimalFormat = (DecimalFormat) decimalFormat.clone();
    converter.numberFormat = (NumberFormat) numberFormat.clone();
    converter.dateFormat = dateFormat;
    converter.timeFormat = timeFormat;
    return converter;
  }

  public void setUseGmtForDates(boolean value) {
    this.useGmtForDates = value;
  }

  public void setUseTimeZoneForTime(boolean value) {
    this.useTimeZoneForTime = value;
  }

  public void setReportsGmtTime(boolean value) {
    this.reportsGmtTime = value;
  }

  public void setConvertToGmt(boolean value) {
    this.convertToGmt = value;
  }

  public void setUseRsbTime(boolean value) {
    this.useRsbTime = value;
  }

  public void setCheckNumericRanges(boolean value) {
    this.checkNumericRanges = value;
  }

  public void setTimeOptions(TimeValue.TimeOptions value) {
    this.timeOptions = value;
  }

  public void setNullOnError(boolean value) {
    this.nullOnError = value;
  }

  public void setNullOnDateError(boolean value) {
    this.nullOnDateError = value;
  }

  /**
   * Stores the list and recomputes epochKind from the first marker found, e.g. a list holding
   * MM/dd then UNIXMILIS gives 2; a null or marker-free list gives 0.
   */
  public void setDateFormats(String[] value) {
    this.dateFormats = value;
    epochKind = 0;
    if (value != null) {
      for (int i = 0; i < value.length; i++) {
        if ("TIMETICKS".equals(value[i])) {
          epochKind = 1;
          return;
        }
        if ("UNIXMILIS".equals(value[i])) {
          epochKind = 2;
          return;
        }
      }
    }
  }

  public void setPreferNetDateFormat(boolean value) {
    this.preferNetDateFormat = value;
  }

  public void setTimeFormats(String[] value) {
    this.timeFormats = value;
  }

  public void setPreferNetTimeFormat(boolean value) {
    this.preferNetTimeFormat = value;
  }

  public void setDateTimeFormat(String value) {
    this.dateTimeFormat = value;
  }

  public void setLocalDateTimeFormat(String value) {
    this.localDateTimeFormat = value;
  }

  public void setDateFormat(String value) {
    this.dateFormat = value;
  }

  public void setTimeFormat(String newTimeFormat) {
    this.timeFormat = newTimeFormat;
  }

  public void setTimestampScale(int newScale) {
    this.timestampScale = newScale;
  }

  public void setEmptyDateValue(String newEmptyDateValue) {
    this.emptyDateTicks = parseEmptyDate(newEmptyDateValue);
  }

  public void setOrigin(Origin newOrigin) {
    this.origin = newOrigin;
  }

  /**
   * numberFormat follows defaultLocale when useDefaultLocale is true, so setUseDefaultLocale must
   * be called first for it to take effect; decimalFormat always follows the new locale.
   */
  public void setLocale(Locale newLocale) {
    locale = newLocale;
    decimalFormat = (DecimalFormat) DecimalFormat.getInstance(locale);
    numberFormat = NumberFormat.getInstance(useDefaultLocale ? defaultLocale : locale);
  }

  public void setHandler(ValueHandler valueHandler) {
    this.handler = valueHandler;
  }

  public void setBooleanAsBit(Boolean newBooleanAsBit) {
    this.booleanAsBit = newBooleanAsBit;
  }

  public void setUseDefaultLocale(boolean value) {
    this.useDefaultLocale = value;
  }

  public void setSkipDecimalPadding(boolean skipDecimalPadding) {
    this.skipDecimalPadding = skipDecimalPadding;
  }

  public void setAppendZeroSuffixToDecimal(boolean appendZeroSuffixToDecimal) {
    this.appendZeroSuffixToDecimal = appendZeroSuffixToDecimal;
  }

  public void setRoundingMode(RoundingMode roundingMode) {
    this.roundingMode = roundingMode;
  }

  @Override
  public Object convert(Object value, int jdbcType, int scale) throws ConversionException {
    // The reportsGmtTime flag becomes the preserve mode used when TIMESTAMP values are parsed.
    return convertTyped(value, jdbcType, scale, reportsGmtTime);
  }

  /**
   * Null input returns null for every type code. Otherwise the code selects a convertToX method,
   * and any exception leaving the switch returns null when nullOnError is set, or is wrapped as a
   * CORE error.
   */
  public Object convertTyped(Object value, int jdbcType, int scale, boolean preserveMode)
      throws ConversionException {
    if (value == null) {
      return null;
    }
    try {
      switch (jdbcType) {
        case Types.TINYINT:
          return convertToByte(value, (byte) 0);
        case Types.BIGINT:
          return convertToLong(value, 0);
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.BLOB:
          return convertToBytes(value, null);
        case Types.NULL:
          return null;
        case Types.CHAR:
        case Types.VARCHAR:
          return convertToString(value, null);
        case Types.NUMERIC:
        case Types.DECIMAL:
          // The scale reaches roundDecimal; the BigDecimal default is never used because value is
          // already known to be non-null.
          return convertToDecimalScaled(value, new BigDecimal(0), scale);
        case Types.INTEGER:
          return convertToInt(value, 0);
        case Types.SMALLINT:
          return convertToShort(value, (short) 0);
        case Types.FLOAT:
          return convertToFloatScaled(value, 0, scale);
        case Types.DOUBLE:
          return convertToDoubleScaled(value, 0, scale);
        case Types.BOOLEAN:
          return convertToBoolean(value, false);
        case Types.DATE:
          try {
            return convertToDateOnly(value, null);
          } catch (Exception e) {
            if (nullOnDateError) {
              return null;
            }
            throw ErrorFactory.createWithCause(ErrorCategory.CORE, e,
                "Error parsing date value [{0}].", new Object[] {formatValue(value)});
          }
        case Types.TIME:
          return convertToDateTime(value, null);
        case Types.TIMESTAMP:
          try {
            SageDate date = (SageDate) convertToDateWithMode(value, null, preserveMode);
            // String input has already been shifted to UTC inside convertStringTyped, so skipping
            // strings here avoids shifting them twice.
            if (!(value instanceof String) && convertToGmt && date != null) {
              date = date.toUtc();
            }
            return date;
          } catch (Exception e) {
            if (nullOnDateError) {
              return null;
            }
            throw ErrorFactory.createWithCause(ErrorCategory.CORE, e,
                "Error parsing date value [{0}].", new Object[] {formatValue(value)});
          }
        // The unsigned codes 5000 to 5002 each convert to the next wider signed type, so the full
        // unsigned range fits, e.g. an unsigned tiny int of 255 needs a short.
        case 5000: // unsigned tiny int
          return convertToShort(value, (short) 0);
        case 5001: // unsigned short
          return convertToInt(value, 0);
        case 5002: // unsigned int
          return convertToLong(value, 0);
        case 5003:
          return convertToDecimal(value, new BigDecimal(0));
        case 66647:
          return convertToUuid(value);
        case 132183:
          return convertToLocalDateTime(value);
        default:
          // Unknown codes turn non-strings into text first; convertString then returns that text
          // unchanged, because its own switch falls back to the input.
          String string = (value instanceof String) ? (String) value : formatValue(value);
          return convertString(string, jdbcType, scale);
      }
    } catch (Exception e) {
      if (nullOnError) {
        return null;
      }
      throw ErrorFactory.wrap(e, ErrorCategory.CORE);
    }
  }

  public Object convertString(String value, int jdbcType, int scale) throws ConversionException {
    return convertStringTyped(value, jdbcType, scale, reportsGmtTime);
  }

  private Object convertStringTyped(
      String value, int jdbcType, int scale, boolean preserveMode) throws ConversionException {
    // CHAR and VARCHAR return before the null and empty checks, so null stays null and an empty
    // string stays empty even under nullOnError.
    if (jdbcType == Types.VARCHAR || jdbcType == Types.CHAR) {
      return value;
    }
    // With nullOnError false, empty text reaches the parsers, most of which return 0 or null for
    // it.
    if (value == null || (nullOnError && "".equals(value))) {
      return null;
    }
    try {
      switch (jdbcType) {
        case Types.TINYINT:
          return parseByte(value);
        case Types.BIGINT:
          return parseLongValue(value, "Error parsing long value [{0}].");
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.BLOB:
          return parseBinary(value);
        case Types.NULL:
          return null;
        case Types.NUMERIC:
        case Types.DECIMAL:
          return parseDecimal(value, scale);
        case Types.INTEGER:
          return parseIntValue(value, "Error parsing int value [{0}].");
        case Types.SMALLINT:
          return parseShort(value, "Error parsing short value [{0}].");
        case Types.FLOAT:
          return parseFloat(value, scale);
        case Types.DOUBLE:
          return parseDouble(value, scale);
        case Types.BOOLEAN:
          return parseBoolean(value);
        case Types.DATE:
          try {
            // isDate is true, so the result is tagged as a date and no timestamp-scale truncation
            // is applied.
            return parseDateValue(value, false, dateFormats, true);
          } catch (ConversionException e) {
            if (nullOnDateError) {
              return null;
            }
            throw ErrorFactory.createWithCause(ErrorCategory.CORE, e,
                "Error parsing date value [{0}].", new Object[] {value});
          }
        case Types.TIME:
          // TIME failures are not covered by nullOnDateError; only nullOnError in the outer catch
          // can turn them into null.
          return parseTemporal(value, timeFormats);
        case Types.TIMESTAMP:
          try {
            // Unlike DATE, the preserve mode is passed through here, and the result is shifted to
            // UTC when convertToGmt is set.
            SageDate date = parseDateValue(value, preserveMode, dateFormats, false);
            if (convertToGmt && date != null) {
              date = date.toUtc();
            }
            return date;
          } catch (ConversionException e) {
            if (nullOnDateError) {
              return null;
            }
            throw ErrorFactory.createWithCause(ErrorCategory.CORE, e,
                "Error parsing date value [{0}].", new Object[] {value});
          }
        case 5000:
          return parseShort(value, "Error parsing unsigned tiny int value [{0}].");
        case 5001:
          return parseIntValue(value, "Error parsing unsigned short value [{0}].");
        case 5002:
          return parseLongValue(value, "Error parsing unsigned int value [{0}].");
        case 5003:
          // Scale 0 rounds to a whole number, e.g. 2.5 gives 2 under HALF_EVEN and 3 under
          // HALF_UP. Only direct convertString calls reach this; convertTyped sends 5003 strings
          // through convertToDecimal, which parses with scale -1 and keeps every digit.
          return parseDecimal(value, 0);
        case 66647:
          return parseUuid(value);
        case 132183:
          return parseLocalDateTime(value);
        default:
          return value;
      }
    } catch (Exception e) {
      if (nullOnError) {
        return null;
      }
      throw ErrorFactory.wrap(e, ErrorCategory.CORE);
    }
  }

  @Override
  public String formatValue(Object obj) {
    // Tag 1 picks dateFormat, tag 2 or a TimeValue picks timeFormat, and a LocalDateTime picks
    // localDateTimeFormat; an empty chosen pattern falls back to dateTimeFormat.
    String format = dateTimeFormat;
    if (obj instanceof SageDate) {
      int tag = ((SageDate) obj).getTag();
      if (tag == 1 /* DEFAULTFORMAT_FORDATE */) {
        if (!LookupUtils.isNullOrEmpty(dateFormat)) {
          format = dateFormat;
        }
      } else if (tag == 2 /* DEFAULTFORMAT_FORTIME */) {
        if (!LookupUtils.isNullOrEmpty(timeFormat)) {
          format = timeFormat;
        }
      }
    } else if (obj instanceof TimeValue) {
      if (!LookupUtils.isNullOrEmpty(timeFormat)) {
        format = timeFormat;
      }
    } else if (obj instanceof LocalDateTime) {
      if (!LookupUtils.isNullOrEmpty(localDateTimeFormat)) {
        format = localDateTimeFormat;
      }
    }
    return formatWithPattern(obj, format);
  }

  /**
   * Picks a formatting rule by the value's runtime type and returns Object.toString for anything
   * unmatched, including a Clob whose read throws.
   */
  public String formatWithPattern(Object obj, String format) {
    if (obj == null) {
      return null;
    } else if (obj instanceof BigDecimal) {
      // Scales above 255 skip NumberFormat and use engineering notation, e.g. 1E-300 has scale
      // 300.
      if (((BigDecimal) obj).scale() > 255) {
        return ((BigDecimal) obj).toEngineeringString();
      }
      // A fresh NumberFormat is built on each call, so these settings never leak into
      // numberFormat.
      NumberFormat numberFormat = NumberFormat.getInstance(useDefaultLocale ? defaultLocale : locale);
      numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
      numberFormat.setGroupingUsed(false);
      if (!skipDecimalPadding && appendZeroSuffixToDecimal) {
        // Pads to the value's own scale, e.g. 1.50 prints as 1.50; without padding it prints as
        // 1.5.
        numberFormat.setMinimumFractionDigits(((BigDecimal) obj).scale());
      }
      return numberFormat.format(obj);
    } else if (obj instanceof Float || obj instanceof Double) {
      // Uses the shared instance field, so the changed digit and grouping settings stay on it
      // after the call.
      NumberFormat numberFormat = this.numberFormat;
      numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
      numberFormat.setGroupingUsed(false);
      return numberFormat.format(obj);
    } else if (obj instanceof SageDate) {
      final SageDate sageDate = (SageDate) obj;
      // Only untagged values (tag 0) are shifted; dates and times tagged 1 or 2 print as stored.
      if (convertToGmt && sageDate.getTag() == 0) {
        SageDate gmtValue = sageDate.toUtc();
        int formatLength = format.length();
        int offsetIndex = -1;
        // Walks back over the trailing run of z and Z letters, e.g. yyyy-MM-dd'T'HH:mm:ss.fffzzz
        // gives offsetIndex at the first z, so the zone letters are dropped and +00:00 is
        // appended.
        for (int i = formatLength - 1; i >= 0; --i) {
          char ch = format.charAt(i);
          if (ch != 'Z' && ch != 'z') {
            break;
          }
          offsetIndex = i;
        }
        String gmtFormat = format;
        if (offsetIndex > -1) {
          gmtFormat = format.substring(0, offsetIndex);
        }
        String formattedValue = gmtValue.formatLocale(gmtFormat, false, locale);
        if (offsetIndex != -1) {
          return formattedValue + "+00:00";
        }
        return formattedValue;
      }
      return sageDate.formatLocale(format, false, locale);
    } else if (obj instanceof TimeValue) {
      return obj.toString();
    } else if (obj instanceof LocalDateTime) {
      return LocalDateTimeFormat.format((LocalDateTime) obj, format, locale);
    } else if (obj instanceof Clob) {
      StringBuffer res = new StringBuffer();
      Clob clob = (Clob) obj;

      // Reads in 255-character chunks until read returns -1; the reader is closed in finally
      // whether or not reading succeeds.
      char[] buff = new char[255];
      Reader reader = null;
      try {
        reader = clob.getCharacterStream();
        while (true) {
          int read = reader.read(buff);
          if (read == -1) {
            return res.toString();
          }
          res.append(buff, 0, read);
        }
      } catch (Exception e) {
        // a failed read falls back to the Clob's own string form
      } finally {
        try {
          if (reader != null) {
            reader.close();
          }
        } catch (IOException e2) {
        }
      }
    } else if (obj instanceof Boolean && booleanAsBit) {
      // Without booleanAsBit, a Boolean falls through to toString and prints true or false.
      return (Boolean) obj ? "1" : "0";
    } else if (obj instanceof byte[]) {
      return LookupUtils.encodeBytes((byte[]) obj);
    }
    return obj.toString();
  }

  /**
   * Parses text to a date-only SageDate: a copy with the time part cut off is tried first, then
   * the full text, and only year, month and day of the result are kept.
   */
  public SageDate parseDate(String str) throws ConversionException {
    if (LookupUtils.isNullOrEmpty(str)) {
      return null;
    }
    try {
      SageDate parsedDate;
      try {
        String substring = trimTimePart(str);
        // A trimmed result shorter than six characters is treated as a failed trim; the thrown
        // error sends control to the catch, which retries with the full text.
        if (substring.length() < 6) {
          throw ErrorFactory.create(ErrorCategory.CORE,
              "Trimmed date is invalid, try parsing without being trimmed in the catch block");
        }
        parsedDate = this.parseDateValue(substring, false, this.dateFormats, true);
      } catch (Exception e3) {
        parsedDate = this.parseDateValue(str, false, this.dateFormats, true);
      }
      return new SageDate(parsedDate.getYear(), parsedDate.getMonth(), parsedDate.getDay());
    } catch (Exception e) {
      // Failures from both attempts end here and are reported with the original text.
      throw ErrorFactory.createFormatted(ErrorCategory.CORE,
          "Error convert \'{0}\' value to Date. Details: {1}",
          new Object[] {str, LookupUtils.errorMessage(e)});
    }
  }

  /**
   * Unparsable text gives the default instead of an error.
   */
  private static boolean readBoolean(StringSource source, String propertyName,
                                     boolean defaultValue) {
    try {
      return LookupUtils.toBoolean(source.get(propertyName), defaultValue);
    } catch (ConversionException e) {
      return defaultValue;
    }
  }

  /**
   * Joins the free-text PreferredDateFormats value and the PropertyKey list with semicolons, e.g.
   * MM/dd/yyyy and [dd.MM.yyyy] become MM/dd/yyyy;dd.MM.yyyy, then splits the result.
   */
  private static String[] readPreferredDateFormats(PropertyMap source) {
    final String[] delimitedArray =
        source.getStringArray(PropertyKey.PreferredDateFormats, new String[0]);
    final String preferredDateFormats = source.get("PreferredDateFormats");
    final StringBuilder sb = new StringBuilder();
    sb.append((preferredDateFormats == null) ? "" : preferredDateFormats);
    for (final String str : delimitedArray) {
      // A separator is added only when the text so far does not already end with one.
      if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ';') {
        sb.append(";");
      }
      sb.append(str);
    }
    // Null, not an empty array, signals that neither source gave a pattern.
    if (sb.length() == 0) {
      return null;
    }
    return LookupUtils.split(sb.toString(), ";");
  }

  /**
   * Same joining as readPreferredDateFormats, using the time-format key and PropertyKey.
   */
  private static String[] readPreferredTimeFormats(PropertyMap source) {
    final String[] delimitedArray =
        source.getStringArray(PropertyKey.PreferredTimeFormats, new String[0]);
    final String preferredDateFormats = source.get("PreferredTimeFormats");
    final StringBuilder sb = new StringBuilder();
    sb.append((preferredDateFormats == null) ? "" : preferredDateFormats);
    for (final String str : delimitedArray) {
      if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ';') {
        sb.append(";");
      }
      sb.append(str);
    }
    if (sb.length() == 0) {
      return null;
    }
    return LookupUtils.split(sb.toString(), ";");
  }

  /**
   * Catches any exception, so malformed text yields the default.
   */
  private static int readInt(StringSource source, String propertyName, int defaultValue) {
    try {
      return LookupUtils.toInt(source.get(propertyName), defaultValue);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * Scans from the end and cuts before a T, before the space that precedes an hh:mm:ss part (two
   * colons), or else at the leftmost space seen. A date, a space and 10:20:30 is cut at that
   * space; a date, a space and 10:20 has one colon, so the scan reaches the start and cuts at the
   * leftmost space; text with no T or space comes back whole.
   */
  private static String trimTimePart(String string) {
    final String trim = string.trim();
    int i = trim.length() - 1;
    int numColons = 0;
    int firstSpacePos = -1;
    while (i >= 0) {
      final char c = trim.charAt(i);
      if (c == 'T') {
        break;
      }
      if (c == ':') {
        ++numColons;
      } else if (Character.isSpaceChar(c)) {
        if (numColons == 2) {
          break;
        }
        firstSpacePos = i;
      }
      --i;
    }
    if (i == -1 && firstSpacePos != -1) {
      i = firstSpacePos;
    }
    // An index of 0 means a T or space was the first character, so nothing is cut.
    return (i > 0) ? trim.substring(0, i) : trim;
  }

  /**
   * Outside the US locale only the localized parser is used; in it, Integer.parseInt is tried
   * first and the localized parser is the fallback.
   */
  private int parseIntValue(final String value, final String errorMessage) throws ConversionException {
    if (value == null || value.equals("")) {
      return 0;
    }
    try {
      if (!locale.equals(defaultLocale)) {
        return LookupUtils.parseLocalizedInt(value, 0, locale);
      }
      try {
        return Integer.parseInt(value);
      } catch (Exception ignore) {
        return LookupUtils.parseLocalizedInt(value, 0, locale);
      }
    } catch (final ConversionException ex) {
      // Reached only after numeric parsing fails, so true and false map to 1 and 0.
      if (LookupUtils.equalsIgnoreCase(value, "true")) {
        return 1;
      }
      if (LookupUtils.equalsIgnoreCase(value, "false")) {
        return 0;
      }
      throw ex;
    }
  }

  /**
   * Tries Long.parseLong and BigInteger in the US locale, then a localized whole-number parse,
   * then the words true and false, and otherwise throws with the supplied message.
   */
  private long parseLongValue(final String value, final String errorMessage)
          throws ConversionException {
    if (value == null || value.equals("")) {
      return 0;
    }
    // Quick attempt when the locale is the default one
    if (locale.equals(defaultLocale)) {
      try {
        return Long.parseLong(value);
      } catch (Exception ignore) {
      }
      try {
        // longValue keeps only the low 64 bits, so an integer outside the long range wraps around
        // instead of failing.
        return new BigInteger(value).longValue();
      } catch (Exception ignore2) {
      }
    }
    // Consider whether the value is integer as decimal digits (value%1=0). In such case
    // the value is true integer, otherwise maybe it is boolean string representation
    try {
      double parsedValue = LookupUtils.parseLocalizedDouble(value, 0.0D, locale);
      // A fractional value such as 12.5 skips this block and can only succeed as true or false.
      if (parsedValue % 1 == 0) {
        // The number is parsed again as a BigDecimal because a double cannot hold every long above
        // 2^53, e.g. 9007199254740993 would come back as 9007199254740992.
        DecimalFormat exactFormat = (DecimalFormat) DecimalFormat.getInstance(locale);
        exactFormat.setParseBigDecimal(true);
        ParsePosition exactPosition = new ParsePosition(0);
        Number exact = exactFormat.parse(value, exactPosition);
        // The exact value is used only when the whole text was consumed; otherwise the double is
        // cast.
        if (exact instanceof BigDecimal && exactPosition.getIndex() == value.length()) {
          return ((BigDecimal) exact).toBigInteger().longValue();
        }
        return (long) parsedValue;
      }
    } catch (Exception ignore) {
    }
    if (LookupUtils.equalsIgnoreCase(value, "true")) {
      return 1;
    }
    if (LookupUtils.equalsIgnoreCase(value, "false")) {
      return 0;
    }
    throw ErrorFactory.createFormatted(ErrorCategory.CORE, errorMessage, new Object[] {value});
  }

  private boolean parseBoolean(String value) throws ConversionException {
    return LookupUtils.toBoolean(value, false);
  }

  /**
   * Trims the text, then returns ZERO for empty, null for NaN, and otherwise a BigDecimal rounded
   * by roundDecimal to the requested scale.
   */
  private BigDecimal parseDecimal(String value, int scale) throws ConversionException {
    if (value != null) {
      value = value.trim();
    }
    if (value == null || value.equals("")) {
      return BigDecimal.ZERO;
    }
    if (value.equalsIgnoreCase("NaN")) {
      return null;
    }
    // Upper-casing lets a lower-case exponent such as 1e5 match the exponent symbol E.
    value = value.toUpperCase();
    BigDecimal res = null;
    DecimalFormat numberFormat = decimalFormat;
    numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
    numberFormat.setParseBigDecimal(true);
    ParsePosition position = new ParsePosition(0);

    try {
      res = (BigDecimal) numberFormat.parse(value, position);
      // If parsing stopped early, the parse is retried with a plus-signed exponent rewritten, e.g.
      // 1.5E+3 becomes 1.5E3.
      if (position.getIndex() != value.length()) {
        value = value.replace("E+", "E");
        position = new ParsePosition(0);
        res = (BigDecimal) numberFormat.parse(value, position);
      }
    } catch (Exception e) {
      // The words true and false are accepted only when parsing throws.
      if (LookupUtils.equalsIgnoreCase(value, "true")) {
        res = new BigDecimal(1);
      } else if (LookupUtils.equalsIgnoreCase(value, "false")) {
        res = new BigDecimal(0);
      } else {
        throw ErrorFactory.createFormatted(ErrorCategory.CORE, "Error parsing decimal value [{0}].",
                new Object[] {value});
      }
    }
    // Trailing text such as the abc in 12abc leaves the index short of the length and is rejected.
    if (position.getIndex() != value.length()) {
      throw ErrorFactory.createFormatted(ErrorCategory.CORE, "Error parsing decimal value [{0}].",
              new Object[] {value});
    }
    return roundDecimal(scale, res);
  }

  /**
   * Empty text gives 0; a positive scale is rounded half-up by roundDouble, and true or false give
   * 1 or 0 after a failed parse.
   */
  private double parseDouble(String value, int scale) throws ConversionException {
    if (value == null || value.equals("")) {
      return 0;
    }
    try {
      Double res = null;
      if (locale.equals(defaultLocale)) {
        res = LookupUtils.toDouble(value.toString(), 0.0D);
      } else {
        res = LookupUtils.parseLocalizedDouble(value.toString(), 0.0D, locale);
      }
      return roundDouble(scale, res);
    } catch (ConversionException ex) {
      if (LookupUtils.equalsIgnoreCase(value, "true")) {
        return 1;
      }
      if (LookupUtils.equalsIgnoreCase(value, "false")) {
        return 0;
      }
      throw ex;
    }
  }

  /**
   * A positive scale is rounded half-up through Float.toString, so the decimal digits as printed
   * are rounded, e.g. 1.25f at scale 1 gives 1.3.
   */
  private float parseFloat(String value, int scale) throws ConversionException {
    if (value == null || value.equals("")) {
      return 0;
    }
    try {
      Float res = null;
      if (locale.equals(defaultLocale)) {
        res = LookupUtils.toFloat(value.toString(), 0.0F);
      } else {
        res = LookupUtils.parseLocalizedFloat(value.toString(), 0.0F, locale);
      }
      if (scale > 0 && !res.isInfinite() && !res.isNaN()) {
        BigDecimal bdScale = new BigDecimal(Float.toString(res));
        return bdScale.setScale(scale, RoundingMode.HALF_UP).floatValue();
      }
      return res;
    } catch (ConversionException ex) {
      if (LookupUtils.equalsIgnoreCase(value, "true")) {
        return 1;
      }
      if (LookupUtils.equalsIgnoreCase(value, "false")) {
        return 0;
      }
      throw ex;
    }
  }

  /**
   * Same order as parseIntValue: the localized parser outside the US locale, Short.parseShort
   * first inside it, and the words true and false after a failure.
   */
  private short parseShort(final String value, final String errorMessage)
          throws ConversionException {
    if (value == null || value.equals("")) {
      return 0;
    }
    try {
      if (!locale.equals(defaultLocale)) {
        return LookupUtils.parseLocalizedShort(value.toString(), (short) 0, locale);
      }
      try {
        return Short.parseShort(value);
      } catch (Exception ignore) {
        return LookupUtils.parseLocalizedShort(value.toString(), (short) 0, locale);
      }
    } catch (final ConversionException ex) {
      if (LookupUtils.equalsIgnoreCase(value, "true")) {
        return 1;
      }
      if (LookupUtils.equalsIgnoreCase(value, "false")) {
        return 0;
      }
      throw ex;
    }
  }

  /**
   * Unlike the other integer parsers, no true or false fallback; text outside -128 to 127, such as
   * 200, fails Byte.parseByte and is passed to the localized parser.
   */
  private byte parseByte(final String value) throws ConversionException {
    if (value == null || value.equals("")) {
      return 0;
    }
    // Quick attempt when the locale is the default one
    if (locale.equals(defaultLocale)) {
      try {
        return Byte.parseByte(value);
      } catch (Exception ignore) {
        return LookupUtils.parseLocalizedByte(value.toString(), (byte) 0, locale);
      }
    }
    return LookupUtils.parseLocalizedByte(value.toString(), (byte) 0, locale);
  }

  /**
   * Falls back to TimeSpanParser ticks when pattern parsing throws, tags the result as a date (1)
   * or untagged (0), and for timestamps drops milliseconds beyond timestampScale.
   */
  private SageDate parseDateValue(final String value, final boolean preserveTimeZone,
                                  final String[] userDateMasks, final boolean isDate) throws ConversionException {
    if (value == null || value.equals("")) {
      return null;
    }
    SageDate resDate;
    try {
      resDate = parseDateWithFormats(value.toString(), preserveTimeZone, userDateMasks, isDate);
    } catch (final Exception ignore) {
      final TimeSpanParser parser = TimeSpanParser.parse(value.toString());
      resDate = new SageDate(parser.getTicks());
    }
    if (isDate) {
      resDate.setTag(DefaultTypeConverter.DEFAULTFORMAT_FORDATE);
    } else {
      resDate.setTag(DefaultTypeConverter.DEFAULTFORMAT_NOTSET);
    }
    // E.g. scale 1 gives a divisor of 100, so millisecond 456 loses 56 and becomes 400; scale 0
    // drops all milliseconds.
    if (!isDate && timestampScale > -1 && timestampScale < 3) {
      // drop the milliseconds beyond the timestamp scale
      resDate.addMillis(0 - resDate.getMillisecond() % (int) Math.pow(10.0, 3 - timestampScale));
    }
    return resDate;
  }

  /**
   * Each parser is tried in turn and a failure is swallowed so the next can run; an error is
   * thrown only when all fail. The useRsbTime path yields a TimeValue, the other path a SageDate
   * tagged 2.
   */
  private Object parseTemporal(final String value, final String[] userTimeMasks)
          throws ConversionException {
    if (value == null || value.equals("")) {
      return null;
    }
    if (useRsbTime) {
      TimeValue tvalue = null;
      if (epochKind != 0) {
        try {
          // Tick or Unix-millisecond text is tried first only when dateFormats named such a
          // marker.
          tvalue = parseTimeTicks(value, epochKind);
        } catch (final Exception ignore) {
        }
      }
      if (tvalue == null) {
        try {
          tvalue = TimeValue.parse(value, timeOptions);
        } catch (final Exception ignore) {
        }
      }
      if (tvalue == null) {
        try {
          tvalue = parseIsoTime(value);
        } catch (final Exception ignore) {
        }
      }
      if (tvalue == null) {
        try {
          tvalue = parseTimeWithFormats(value.toString(), userTimeMasks);
        } catch (final Exception ignore) {
        }
      }
      if (tvalue == null) {
        throw ErrorFactory.createFormatted(ErrorCategory.CORE, "Error parsing date value [{0}].",
                new Object[] {value});
      }
      return tvalue;
    }
    SageDate dvalue = null;
    if (epochKind != 0) {
      try {
        // Each SageDate attempt adds the parsed time to the base from getEmptyDateTicks.
        dvalue = parseTicksByMode(value, getEmptyDateTicks(), epochKind);
      } catch (final Exception ignore) {
      }
    }
    if (dvalue == null) {
      try {
        dvalue = parseDateTimeString(value, getEmptyDateTicks(), useTimeZoneForTime);
      } catch (final Exception ignore) {
      }
    }
    if (dvalue == null) {
      try {
        dvalue = parseIsoDuration(value, getEmptyDateTicks());
      } catch (final Exception ignore) {
      }
    }
    if (dvalue == null) {
      throw ErrorFactory.createFormatted(ErrorCategory.CORE, "Error parsing date value [{0}].",
              new Object[] {value});
    }
    dvalue.setTag(DefaultTypeConverter.DEFAULTFORMAT_FORTIME);
    return dvalue;
  }

  /**
   * Null gives null; otherwise binaryFormat picks Base64 decoding, hex decoding, or the text's raw
   * bytes.
   */
  private byte[] parseBinary(String value) throws ConversionException {
    if (value == null) {
      return null;
    }
    if (LookupUtils.equalsIgnoreCase("BASE64", binaryFormat)) {
      return LookupUtils.decodeBase64(value);
    } else if (LookupUtils.equalsIgnoreCase("HEXTEXT", binaryFormat)) {
      // The hex text is turned into ISO-8859-1 bytes before hex decoding.
      return LookupUtils.decodeHex(LookupUtils.toBytes(value, "ISO-8859-1"));
    } else {
      // ISO-8859-1 maps each character from 0 to 255 to one byte.
      return LookupUtils.toBytes(value, "ISO-8859-1");
    }
  }

  /**
   * UUID.fromString throws IllegalArgumentException for malformed text; in convertStringTyped that
   * is caught and handled under nullOnError.
   */
  public java.util.UUID parseUuid(String source) throws Exception {
    return java.util.UUID.fromString(source);
  }

  /**
   * Parsed with the dateFormats list and the locale, not with localDateTimeFormat.
   */
  public LocalDateTime parseLocalDateTime(String src) throws Exception {
    return LocalDateTimeFormat.parse(src, dateFormats, locale);
  }


  /**
   * Tries the preferred patterns with SageDate.parseFirstMatch, treating a throw or a null result
   * the same, then falls back to SageDate.parseLenient.
   */
  private SageDate parseDateWithFormats(final String value, final boolean preserveTimeZone,
                                        final String[] userDateMasks, final boolean isDate) throws ConversionException {
    boolean useGMT = preserveTimeZone;
    if (!isDate && useGmtForDates && (origin == Origin.Client || origin == Origin.Other)) {
      // Timestamp text of at most ten characters with no colon, such as a yyyy-MM-dd date, is read
      // as GMT when useGmtForDates is on for the Client or Other origin.
      if (!LookupUtils.isNullOrEmpty(value) && value.length() <= 10 && value.indexOf(':') == -1) {
        useGMT = true;
      }
    }
    SageDate resDate = null;
    try {
      resDate =
              SageDate.parseFirstMatch(value, userDateMasks, useGMT, preferNetDateFormat, true, locale,
                      isDate, checkNumericRanges);
    } catch (final Exception ignore) {
    }
    if (resDate == null) {
      // Errors from this last attempt propagate to the caller.
      resDate = SageDate.parseLenient(value, useGMT, locale);
    }
    return resDate;
  }

  /**
   * Tries TimeValue.parseWithFormats with the given patterns and falls back to
   * TimeValue.parseLocalized when that throws or returns null.
   */
  private TimeValue parseTimeWithFormats(String value, final String[] rsbTimeFormat)
          throws ConversionException {
    TimeValue resTime = null;
    try {
      resTime = TimeValue.parseWithFormats(value, rsbTimeFormat, preferNetTimeFormat, true, locale);
    } catch (final Exception ignore) {
    }
    if (resTime == null) {
      resTime = TimeValue.parseLocalized(value, locale);
    }
    return resTime;
  }

  /**
   * Returns the ticks of text in the MMM/dd/yyyy pattern, or -1 for empty or unparsable text so
   * the default base is used later.
   */
  private static long parseEmptyDate(String value) {
    if (LookupUtils.isNullOrEmpty(value)) {
      return -1;
    }
    try {
      final SageDate date = SageDate.parseWithPattern(value, "MMM/dd/yyyy");
      return date.getTicks();
    } catch (ConversionException ignore) {
      return -1;
    }
  }

  /**
   * The first call replaces an unset value with TimeSource.defaultTicks and caches it in the
   * field.
   */
  public long getEmptyDateTicks() {
    if (emptyDateTicks < 0) {
      emptyDateTicks = TimeSource.defaultTicks;
    }
    return emptyDateTicks;
  }

  /**
   * Scale -1 tells roundDecimal to leave the value unchanged.
   */
  public Object convertToDecimal(Object source, BigDecimal defaultValue) throws Exception {
    return convertToDecimalScaled(source, defaultValue, -1);
  }

  /**
   * Null gives the default and strings go through convertString; every other type goes to
   * toBigDecimal.
   */
  public Object convertToDecimalScaled(Object source, BigDecimal defaultValue, int scale)
      throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString(source.toString(), Types.DECIMAL, scale);
    }
    return toBigDecimal(source, scale);
  }

  /**
   * Bytes, Times and Dates go through double, so they gain scale 1, e.g. Byte 5 becomes 5.0, while
   * Integer, Long and Short keep scale 0; that scale then decides padding in roundDecimal.
   */
  public BigDecimal toBigDecimal(Object source, int scale) throws Exception {
    BigDecimal res = null;
    if (source instanceof BigDecimal) {
      res = (BigDecimal) source;
    } else if (source instanceof SageDate) {
      res = BigDecimal.valueOf(((SageDate) source).getTicks());
    }
    if (source instanceof Double) {
      res = BigDecimal.valueOf((Double) source);
    } else if (source instanceof Float) {
      res = BigDecimal.valueOf((Float) source);
    } else if (source instanceof Integer) {
      res = BigDecimal.valueOf((Integer) source);
    } else if (source instanceof Long) {
      res = BigDecimal.valueOf((Long) source);
    } else if (source instanceof Short) {
      res = BigDecimal.valueOf((Short) source);
    } else if (source instanceof Byte) {
      res = BigDecimal.valueOf((double) ((Byte) source).byteValue());
    } else if (source instanceof Boolean) {
      // Boolean returns ONE or ZERO without rounding.
      return ((Boolean) source) ? BigDecimal.ONE : BigDecimal.ZERO;
    } else if (source instanceof Time) {
      res = BigDecimal.valueOf((double) ((Time) source).getTime());
    } else if (source instanceof java.util.Date) {
      res = BigDecimal.valueOf((double) ((java.util.Date) source).getTime());
    }
    if (res != null) {
      return roundDecimal(scale, res);
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "Decimal"));
  }

  public Object convertToDouble(Object source, double defaultValue) throws Exception {
    return convertToDoubleScaled(source, defaultValue, 0);
  }

  public Object convertToDoubleScaled(Object source, double defaultValue, int scale)
      throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString(source.toString(), Types.DOUBLE, scale);
    }
    return toDouble(source, scale);
  }

  /**
   * SageDate contributes its ticks; Time and Date contribute epoch milliseconds; the result is
   * rounded half-up when scale is positive.
   */
  public double toDouble(Object source, int scale) throws Exception {
    Double res = null;
    if (source instanceof Double) {
      res = (Double) source;
    } else if (source instanceof SageDate) {
      res = (double) ((SageDate) source).getTicks();
    } else if (source instanceof BigDecimal) {
      res = ((BigDecimal) source).doubleValue();
    } else if (source instanceof Float) {
      res = ((Float) source).doubleValue();
    } else if (source instanceof Integer) {
      res = ((Integer) source).doubleValue();
    } else if (source instanceof Long) {
      res = ((Long) source).doubleValue();
    } else if (source instanceof Short) {
      res = ((Short) source).doubleValue();
    } else if (source instanceof Byte) {
      res = ((Byte) source).doubleValue();
    } else if (source instanceof Boolean) {
      return ((Boolean) source) ? 1.0 : 0.0;
    } else if (source instanceof Time) {
      res = (double) ((Time) source).getTime();
    } else if (source instanceof java.util.Date) {
      res = (double) ((java.util.Date) source).getTime();
    }
    if (res != null) {
      return roundDouble(scale, res);
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "Double"));
  }

  public Object convertToFloat(Object source, float defaultValue) throws Exception {
    return convertToFloatScaled(source, defaultValue, 0);
  }

  /**
   * Null gives the default and strings go through convertString with the scale; every other type
   * goes to toFloat.
   */
  public Object convertToFloatScaled(Object source, float defaultValue, int scale)
      throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString(source.toString(), Types.FLOAT, scale);
    }
    return toFloat(source, scale);
  }

  /**
   * Large whole numbers lose precision in a float, e.g. Integer 16777217 becomes 16777216.0f.
   */
  public float toFloat(Object source, int scale) throws Exception {
    Float res = null;
    if (source instanceof Float) {
      res = (Float) source;
    } else if (source instanceof SageDate) {
      res = (float) ((SageDate) source).getTicks();
    } else if (source instanceof BigDecimal) {
      res = ((BigDecimal) source).floatValue();
    } else if (source instanceof Double) {
      res = ((Double) source).floatValue();
    } else if (source instanceof Short) {
      res = ((Short) source).floatValue();
    } else if (source instanceof Integer) {
      res = ((Integer) source).floatValue();
    } else if (source instanceof Long) {
      res = ((Long) source).floatValue();
    } else if (source instanceof Byte) {
      res = ((Byte) source).floatValue();
    } else if (source instanceof Time) {
      res = (float) ((Time) source).getTime();
    } else if (source instanceof java.util.Date) {
      res = (float) ((java.util.Date) source).getTime();
    } else if (source instanceof Boolean) {
      return ((Boolean) source) ? 1 : 0;
    }
    if (res != null) {
      return roundFloat(scale, res);
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "Float"));
  }

  /**
   * Integers come back as the same object; strings are parsed and may return null under
   * nullOnError, which is why the return type is Object.
   */
  public Object convertToInt(Object source, int defaultValue) throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString(source.toString(), Types.INTEGER, 0);
    } else if (source instanceof Integer) {
      return source;
    }
    return toInt(source);
  }

  /**
   * Narrowing keeps low bits or truncates, e.g. Long 4294967297 gives 1 and Double 3.9 gives 3.
   */
  public int toInt(Object source) throws Exception {
    if (source instanceof SageDate) {
      return (int) ((SageDate) source).getTicks();
    } else if (source instanceof BigDecimal) {
      return ((BigDecimal) source).intValue();
    } else if (source instanceof Double) {
      return ((Double) source).intValue();
    } else if (source instanceof Float) {
      return ((Float) source).intValue();
    } else if (source instanceof Long) {
      return ((Long) source).intValue();
    } else if (source instanceof Short) {
      return (Short) source;
    } else if (source instanceof Byte) {
      return (Byte) source;
    } else if (source instanceof Time) {
      return (int) ((Time) source).getTime();
    } else if (source instanceof java.util.Date) {
      return (int) ((java.util.Date) source).getTime();
    } else if (source instanceof Boolean) {
      return ((Boolean) source) ? 1 : 0;
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "Integer"));
  }

  /**
   * Longs come back as the same object; strings are parsed as BIGINT text.
   */
  public Object convertToLong(Object source, long defaultValue) throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString(source.toString(), Types.BIGINT, 0);
    } else if (source instanceof Long) {
      return source;
    }
    return toLong(source);
  }

  /**
   * Double and Float use Java's cast rules, so NaN gives 0 and values beyond the long range clamp
   * to Long.MIN_VALUE or Long.MAX_VALUE.
   */
  public long toLong(Object source) throws Exception {
    if (source instanceof SageDate) {
      return ((SageDate) source).getTicks();
    } else if (source instanceof BigDecimal) {
      return ((BigDecimal) source).longValue();
    } else if (source instanceof Double) {
      return ((Double) source).longValue();
    } else if (source instanceof Float) {
      return ((Float) source).longValue();
    } else if (source instanceof Integer) {
      return ((Integer) source).longValue();
    } else if (source instanceof Short) {
      return ((Short) source).longValue();
    } else if (source instanceof Byte) {
      return ((Byte) source).longValue();
    } else if (source instanceof Time) {
      return ((Time) source).getTime();
    } else if (source instanceof java.util.Date) {
      return ((java.util.Date) source).getTime();
    } else if (source instanceof Boolean) {
      return ((Boolean) source) ? 1 : 0;
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "LONG"));
  }

  /**
   * Shorts come back as the same object; strings are parsed as SMALLINT text.
   */
  public Object convertToShort(Object source, short defaultValue) throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString((String) source, Types.SMALLINT, 0);
    } else if (source instanceof Short) {
      return source;
    }
    return toShort(source);
  }

  /**
   * Integer and Long keep their low 16 bits, e.g. 70000 gives 4464.
   */
  public short toShort(Object source) throws Exception {
    if (source instanceof SageDate) {
      return (short) ((SageDate) source).getTicks();
    } else if (source instanceof BigDecimal) {
      return ((BigDecimal) source).shortValue();
    } else if (source instanceof Double) {
      return ((Double) source).shortValue();
    } else if (source instanceof Float) {
      return ((Float) source).shortValue();
    } else if (source instanceof Integer) {
      return (short) ((Integer) source).intValue();
    } else if (source instanceof Long) {
      return (short) ((Long) source).longValue();
    } else if (source instanceof Byte) {
      return (Byte) source;
    } else if (source instanceof Time) {
      return (short) ((Time) source).getTime();
    } else if (source instanceof java.util.Date) {
      return (short) ((java.util.Date) source).getTime();
    } else if (source instanceof Boolean) {
      return ((Boolean) source) ? (short) 1 : 0;
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "SHORT"));
  }

  /**
   * Bytes come back as the same object; strings are parsed as TINYINT text.
   */
  public Object convertToByte(Object source, byte defaultValue) throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString((String) source, Types.TINYINT, 0);
    } else if (source instanceof Byte) {
      return source;
    }
    return toByte(source);
  }

  /**
   * Keeps the low 8 bits, e.g. Integer 300 gives 44.
   */
  public byte toByte(Object source) throws Exception {
    if (source instanceof SageDate) {
      return (byte) ((SageDate) source).getTicks();
    } else if (source instanceof BigDecimal) {
      return ((BigDecimal) source).byteValue();
    } else if (source instanceof Integer) {
      return ((Integer) source).byteValue();
    } else if (source instanceof Double) {
      return ((Double) source).byteValue();
    } else if (source instanceof Float) {
      return ((Float) source).byteValue();
    } else if (source instanceof Long) {
      return ((Long) source).byteValue();
    } else if (source instanceof Short) {
      return ((Short) source).byteValue();
    } else if (source instanceof Time) {
      return (byte) ((Time) source).getTime();
    } else if (source instanceof java.util.Date) {
      return (byte) ((java.util.Date) source).getTime();
    } else if (source instanceof Boolean) {
      return ((Boolean) source) ? (byte) 1 : 0;
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "BYTE"));
  }

  /**
   * Strings are decoded according to binaryFormat, and a single Byte becomes a one-element array.
   */
  public Object convertToBytes(Object source, byte[] defaultValue) throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString(source.toString(), Types.BINARY, 0);
    } else if (source instanceof byte[]) {
      return source;
    } else if (source instanceof Byte) {
      return new byte[] {(Byte) source};
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "BINARY"));
  }

  /**
   * Unlike convertToBytes, text is encoded with the charset, not decoded; a null charset means the
   * platform default.
   */
  public byte[] convertToBytesWithCharset(Object source, Charset charset, byte[] defaultVal)
      throws Exception {
    if (source == null) {
      return defaultVal;
    } else if (source instanceof byte[]) {
      return (byte[]) source;
    } else if (source instanceof String) {
      if (charset == null) {
        charset = Charset.defaultCharset();
      }
      return LookupUtils.getBytes((String) source, charset);
    }
    throw MessageUtil.newException("sql:function", "Unable to cast [{0}] to a binary.",
        new Object[] {source.toString()});
  }

  /**
   * Booleans come back as the same object; strings are parsed with LookupUtils.toBoolean.
   */
  public Object convertToBoolean(Object source, boolean defaultValue) throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString(source.toString(), Types.BOOLEAN, 0);
    } else if (source instanceof Boolean) {
      return source;
    }
    return toBoolean(source);
  }

  /**
   * Any nonzero value is true. BigDecimal is compared as a double, so a tiny value such as 1E-400
   * underflows to 0 and gives false, and Double.compare treats -0.0 as nonzero. A Boolean passed
   * here directly has no branch and throws.
   */
  public boolean toBoolean(Object source) throws Exception {
    if (source instanceof SageDate) {
      return (((SageDate) source).getTicks() != 0);
    } else if (source instanceof BigDecimal) {
      return Double.compare(((BigDecimal) source).doubleValue(), 0.0) != 0;
    } else if (source instanceof Double) {
      return Double.compare((Double) source, 0.0) != 0;
    } else if (source instanceof Float) {
      return Float.compare((Float) source, 0.0f) != 0;
    } else if (source instanceof Integer) {
      return 0 != (Integer) source;
    } else if (source instanceof Short) {
      return 0 != (Short) source;
    } else if (source instanceof Byte) {
      return 0 != (Byte) source;
    } else if (source instanceof Long) {
      return 0L != (Long) source;
    }
    if (source instanceof Time) {
      return 0L != ((Time) source).getTime();
    } else if (source instanceof java.util.Date) {
      return 0L != ((java.util.Date) source).getTime();
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "Boolean"));
  }

  /**
   * Preserve mode false, so numbers are read by SageDate.fromTicks with a true second argument.
   */
  public Object convertToDate(Object source, SageDate defaultValue) throws Exception {
    return convertToDateWithMode(source, defaultValue, false);
  }

  /**
   * Existing SageDate objects are returned as they are; a TimeValue becomes an untagged year-1
   * date with its time of day.
   */
  public Object convertToDateWithMode(Object source, SageDate defaultValue, boolean preserveTimeZone) throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertStringTyped((String) source, Types.TIMESTAMP, 0, preserveTimeZone);
    }
    if (source instanceof SageDate) {
      return source;
    }
    if (source instanceof TimeValue) {
      TimeValue tvalue = (TimeValue) source;
      SageDate date = new SageDate(1, 1, 1, tvalue.getHour(), tvalue.getMinute(), tvalue.getSecond(),
          tvalue.getMillisecond());
      date.setTag(DefaultTypeConverter.DEFAULTFORMAT_NOTSET);
      return date;
    }
    if (source instanceof Float || source instanceof Double || source instanceof Integer || source instanceof Short || source instanceof Byte || source instanceof Long) {
      // Fractional numbers are truncated by toLong before being treated as ticks.
      return SageDate.fromTicks((long) this.convertToLong(source, 0), !preserveTimeZone);
    }
    if (source instanceof Time) {
      return SageDate.fromTicks(((Time) source).getTime(), !preserveTimeZone);
    }
    if (source instanceof java.util.Date) {
      return new SageDate((java.util.Date) source);
    }
    if (source instanceof LocalDateTime) {
      return createFromLocalDateTime((LocalDateTime)source);
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
            MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.", source.getClass().toString(), "Date"));
  }

  /**
   * A SageDate already tagged as a date is returned as it is; any other SageDate is rebuilt from
   * its year, month and day only.
   */
  public Object convertToDateOnly(Object source, SageDate defaultValue) throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString((String) source, Types.DATE, 0);
    }
    if (source instanceof SageDate) {
      SageDate sdValue = (SageDate) source;
      if (sdValue.getTag() == DefaultTypeConverter.DEFAULTFORMAT_FORDATE) {
        return sdValue;
      }
      return new SageDate(sdValue.getYear(), sdValue.getMonth(), sdValue.getDay());
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "Date"));
  }

  /**
   * Backs TIME conversion: SageDate and TimeValue objects pass through unchanged and numbers are
   * treated as ticks.
   */
  public Object convertToDateTime(Object source, SageDate defaultValue) throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      return convertString((String) source, Types.TIME, 0);
    }
    if (source instanceof SageDate || source instanceof TimeValue) {
      return source;
    }
    if (source instanceof Float || source instanceof Double || source instanceof Integer || source instanceof Short || source instanceof Byte || source instanceof Long) {
      final long dateTicks = (long) this.convertToLong(source, 0);
      return new SageDate(dateTicks);
    }
    if (source instanceof Time) {
      return new SageDate(((Time) source).getTime());
    }
    if (source instanceof java.util.Date) {
      return new SageDate((java.util.Date) source);
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "Date"));
  }

  /**
   * A 16-byte array is read big-endian, the first eight bytes forming the high half, e.g. bytes 00
   * to 0F give a high half of 0x0001020304050607.
   */
  public Object convertToUuid(Object source) throws Exception {
    if (source instanceof String) {
      return parseUuid((String) source);
    } else if (source instanceof java.util.UUID) {
      return source;
    } else if (source instanceof byte[] && ((byte[]) source).length == 16) {
      byte[] buf = (byte[]) source;
      long msb = 0, lsb = 0;
      for (int i = 0; i < 8; i++) {
        // The 0xff mask stops a negative byte such as 0xFF from sign-extending and setting all the
        // upper bits.
        msb = (msb << 8) | (buf[i] & 0xffL);
      }
      for (int i = 8; i < 16; i++) {
        lsb = (lsb << 8) | (buf[i] & 0xffL);
      }
      return new java.util.UUID(msb, lsb);
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
        MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
            source.getClass().toString(), "UUID"));
  }

  public String convertToString(Object source, String defaultValue) throws Exception {
    if (source == null) {
      return defaultValue;
    }
    if (source instanceof String) {
      // VARCHAR makes convertString return the text unchanged.
      return (String) convertString((String) source, Types.VARCHAR, 0);
    }
    return formatValue(source);
  }

  // for Java 8 Time type declaration
  private Object convertToLocalDateTime(Object source) throws Exception {
    // Null returns null rather than a default; strings are parsed through the 132183 case of
    // convertString.
    if (source == null) {
      return null;
    }
    if (source instanceof String) {
      return convertString((String) source, 132183, 0);
    }
    if (source instanceof LocalDateTime) {
      return source;
    }
    throw ErrorFactory.create(ErrorCategory.CORE,
            MessageUtil.format("It doesn't support to convert the '{0}' to '{1}'.",
                    source.getClass().toString(), "LocalDateTime"));
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy(), so only the fields copy() assigns carry over.
    return this.copy();
  }

  /**
   * Client comes from fromTargetProperties, Server from fromSourceProperties and Other from the
   * constructor; only Client and Other let parseDateWithFormats force GMT.
   */
  public static enum Origin {
    Client, Server, Other;
  }

  /**
   * Tags stored on SageDate values: 0 untagged, 1 date, 2 time; createDate and createDateTime set
   * the same numbers as literals.
   */
  private static final int DEFAULTFORMAT_NOTSET = 0;
  private static final int DEFAULTFORMAT_FORDATE = 1;
  private static final int DEFAULTFORMAT_FORTIME = 2;

  /***
   * Parses a number of ticks (kind 1) or Unix milliseconds (kind 2) into a SageDate. <br>
   * Returns null if the string is not a whole number or the kind is unknown.
   * 
   * @param value Source string representation
   * @param emptyDandT base ticks, not used here
   * @param kind 1 for ticks, 2 for Unix milliseconds
   * @return SageDate object converted from string source
   * @throws ConversionException if an error occurs during conversion
   */
  private static SageDate parseTicksByMode(String value, long emptyDandT, int kind)
      throws ConversionException {
    long time = 0;
    try {
      time = Long.parseLong(value);
    } catch (NumberFormatException ignore) {
      return null;
    }
    if (DefaultTypeConverter.epochDateTicks == kind) {
      SageDate date;
      date = new SageDate(1, 1, 1, 0, 0, 0);
      // Ticks are 10000 per millisecond, so the division yields milliseconds after the year-1
      // midnight built above and drops any sub-millisecond part.
      date.addLongMillis(time / 10000);
      return date;
    } else if (DefaultTypeConverter.unixMilis == kind) {
      return SageDate.fromUnixMillis(time, true);
    }
    return null;
  }

  /**
   * Returns null for non-integer text. For kind 1, 452960000000 ticks become 45296000 ms, which
   * split into 12 hours, 34 minutes, 56 seconds and 0 ms; hours are not reduced modulo 24.
   */
  private static TimeValue parseTimeTicks(String value, int kind) throws ConversionException {
    long time = 0;
    try {
      time = Long.parseLong(value);
    } catch (NumberFormatException ignore) {
      return null;
    }
    if (DefaultTypeConverter.epochDateTicks == kind) {
      time = time / 10000;
      return TimeValue.of((int) (time / 1000 / 3600), (int) (time / 1000 % 3600) / 60,
          (int) (time / 1000 % 3600) % 60, (int) (time % 1000));
    } else if (DefaultTypeConverter.unixMilis == kind) {
      // Kind 2 treats the number as epoch milliseconds read through java.sql.Time.
      return TimeValue.fromTime(new Time(time));
    }
    return null;
  }

  /***
   * Parses a time string such as [days.]hh:mm[:ss[.fff]] followed by an optional zone,
   * am or pm, and adds the time to the base ticks. <br>
   * An empty string gives a SageDate of the base ticks.
   * 
   * @param str Source string representation
   * @param baseTicks base ticks
   * @param withZone defines if zone value should be used
   * @return SageDate object converted from string source
   * @throws ConversionException if an error occurs during conversion
   */
  public static SageDate parseDateTimeString(final String str,
                                                          final long baseTicks, final boolean withZone) throws ConversionException {
    if (LookupUtils.isNullOrEmpty(str)) {
      return new SageDate(baseTicks);
    }
    final int len = str.length();
    int pos = 0;
    // Text without any colon cannot hold a time and is rejected at once.
    final int endHours = str.indexOf(':');
    if (endHours == -1) {
      throw ErrorFactory.createFormatted(ErrorCategory.CORE, "Error parsing date value [{0}].",
          new Object[] {str});
    }
    pos = endHours + 1;
    int endHourMinuteSeparator = str.indexOf('.');
    // A dot after the first colon belongs to the seconds, not to a leading day count.
    if (endHourMinuteSeparator > endHours) {
      endHourMinuteSeparator = -1;
    }
    int endMinutes = str.indexOf(':', pos);
    if (endMinutes > -1) {
      pos = endMinutes + 1;
    }
    int endMinuteSecondSeparator = -1;
    int endSeconds = -1;
    // Scans the digits after the last colon; a dot marks the seconds-millis split and the first
    // space or non-digit ends the time part.
    for (; pos < len; ++pos) {
      final char c = str.charAt(pos);
      if (c == '.') {
        endMinuteSecondSeparator = pos;
      } else if (c == ' ' || c < '0' || c > '9') {
        break;
      }
    }
    // With no dot, the scan ended either the minutes (hh:mm) or the seconds (hh:mm:ss); with a dot
    // it ended the milliseconds.
    if (endMinuteSecondSeparator == -1) {
      if (endMinutes == -1) {
        endMinutes = pos;
      } else {
        endMinuteSecondSeparator = pos;
      }
    } else {
      endSeconds = pos;
    }
    for (; pos < len && str.charAt(pos) == ' '; ++pos) {
    }
    char zoneSign = '+';
    if (pos < len) {
      if (str.charAt(pos) == '-') {
        zoneSign = '-';
        ++pos;
      } else if (str.charAt(pos) == '+') {
        ++pos;
      }
    }
    String zone = null;
    if (pos < len) {
      zone = str.substring(pos, len);
    }
    int pos2 = 0;
    final int datePos = str.indexOf('T');
    // A T before the first colon marks a date prefix, so field extraction starts after it.
    if (datePos > 0 && datePos < endHours) {
      pos2 = datePos + 1;
    }
    String days = null;
    String hours = null;
    String minutes = null;
    String seconds = null;
    String millis = null;
    // E.g. 1.02:30:15.5 +05:30 gives days 1, hours 02, minutes 30, seconds 15, millis 5 and zone
    // 05:30 with a plus sign.
    if (endHourMinuteSeparator > 0) {
      days = str.substring(pos2, endHourMinuteSeparator);
      pos2 = endHourMinuteSeparator + 1;
    }
    hours = str.substring(pos2, endHours);
    // Only the text after the last space counts as hours, so a leading word is ignored.
    final int x = hours.lastIndexOf(" ");
    if (x > -1) {
      hours = hours.substring(x + 1);
    }
    pos2 = endHours + 1;
    if (endMinutes > 0) {
      minutes = str.substring(pos2, endMinutes);
      pos2 = endMinutes + 1;
    }
    if (endMinuteSecondSeparator > 0) {
      seconds = str.substring(pos2, endMinuteSecondSeparator);
      pos2 = endMinuteSecondSeparator + 1;
    }
    if (endSeconds > 0) {
      millis = str.substring(pos2, endSeconds);
      // Millis are right-padded or cut to three digits, e.g. 5 becomes 500 and 12345 becomes 123.
      final char[] millisPadded = new char[3];
      for (int i = 0; i < 3; ++i) {
        if (i < millis.length()) {
          millisPadded[i] = millis.charAt(i);
        } else {
          millisPadded[i] = '0';
        }
      }
      millis = String.valueOf(millisPadded);
    }
    try {
      int iDays = 0;
      final int iHours = Integer.parseInt(hours) + 24 * ((days == null) ? 0 : Integer.parseInt(days));
      final int iMinutes = (minutes == null) ? 0 : Integer.parseInt(minutes);
      final int iSeconds = (seconds == null) ? 0 : Integer.parseInt(seconds);
      final int iMillis = (millis == null) ? 0 : Integer.parseInt(millis);
      // 10000 ticks per millisecond; only hours modulo 24 go into the ticks and whole days are
      // added below, e.g. 26 hours become 2 hours plus one day.
      final long ticks = baseTicks + (iHours % 24) * 1000L * 10000L * 3600L
              + iMinutes * 1000L * 10000L * 60L + iSeconds * 1000L * 10000L + iMillis * 10000L;
      final SageDate date = new SageDate(ticks, false, true);
      iDays = iHours / 24;
      date.addDays(iDays);
      if (withZone && !LookupUtils.isNullOrEmpty(zone)) {
        // pm adds 12 hours to the parsed hour and am changes nothing; any other zone text is read
        // as an offset.
        if (LookupUtils.equalsIgnoreCase("pm", zone)) {
          date.addHours(12);
        } else if (!LookupUtils.equalsIgnoreCase("am", zone)) {
          if (LookupUtils.equalsIgnoreCase("z", zone)) {
            zone = "0000";
          }
          zone = LookupUtils.replace(zone, ":", "");
          // After colons are removed the offset may have at most four digits; shorter text is
          // right-padded, e.g. 05 becomes 0500.
          if (zone.length() > 4) {
            throw ErrorFactory.createFormatted(ErrorCategory.CORE, "Error parsing date value [{0}].",
                new Object[] {str});
          }
          final char[] zonePadded = new char[4];
          for (int i = 0; i < 4; ++i) {
            if (i < zone.length()) {
              zonePadded[i] = zone.charAt(i);
            } else {
              zonePadded[i] = '0';
            }
          }
          zone = String.valueOf(zonePadded);
          int hourOffset = Integer.parseInt(zone.substring(0, 2));
          int minuteOffset = Integer.parseInt(zone.substring(2, 4));
          // The sign applies to both parts, so -05:30 passes -5 and -30 to addTimeOfDay.
          if (zoneSign == '-') {
            hourOffset = -hourOffset;
            minuteOffset = -minuteOffset;
          }
          return date.addTimeOfDay(hourOffset, minuteOffset, 0);
        }
      }
      return date;
    } catch (Exception e) {
      throw ErrorFactory.createWithCause(ErrorCategory.CORE, e, "Error parsing date value [{0}].",
          new Object[] {str});
    }
  }

  /**
   * Reads only the hour, minute, second and millisecond entries; hours past 24 become whole days
   * added to the base.
   */
  private static SageDate parseIsoDuration(String value, long baseTicks) throws ConversionException {
    int[] arr = splitIsoDuration(value);
    int iDays = 0;
    int iHours = arr[4];
    int iMinutes = arr[5];
    int iSeconds = arr[6];
    int iMillis = arr[7];
    long ticks = baseTicks + (iHours % 24) * 1000L * 10000L * 3600L + iMinutes * 1000L * 10000L * 60L + iSeconds * 1000L * 10000L + iMillis * 10000L;
    final SageDate date = new SageDate(ticks, false, true);
    iDays = iHours / 24;
    date.addDays(iDays);
    return date;
  }

  /**
   * Builds a TimeValue from the same four time entries, ignoring sign, years, months and days.
   */
  private static TimeValue parseIsoTime(String value) throws ConversionException {
    int[] arr = splitIsoDuration(value);
    return TimeValue.of(arr[4], arr[5], arr[6], arr[7]);
  }

  /**
   * Empty text falls back to the JVM default locale.
   */
  public static Locale parseLocaleOrDefault(String source) throws ConversionException {
    return resolveLocale(source, Locale.getDefault());
  }

  /**
   * Empty text falls back to Locale.US.
   */
  public static Locale parseLocaleOrUs(String source) throws ConversionException {
    return resolveLocale(source, Locale.US);
  }

  /**
   * Empty text gives emptyDefault and Current gives the JVM default; otherwise dashes become
   * underscores and the text is matched case-insensitively against the available locales, e.g.
   * en-US matches en_US. No match throws, and the message shows the rewritten text.
   */
  private static Locale resolveLocale(String value, Locale emptyDefault)
      throws ConversionException {
    Locale resLocale = null;
    if (LookupUtils.isNullOrEmpty(value)) {
      resLocale = emptyDefault;
    } else if (value.equalsIgnoreCase("Current")) {
      resLocale = Locale.getDefault();
    } else {
      value = value.replace("-", "_");
      Locale[] systemLocales = Locale.getAvailableLocales();
      for (Locale locale : systemLocales) {
        if (value.equalsIgnoreCase(locale.toString())) {
          resLocale = locale;
          break;
        }
      }
    }
    if (resLocale == null) {
      throw ErrorFactory.createFormatted(ErrorCategory.CORE, "The culture setting [{0}] is not supported.",
          new Object[] {value});
    }
    return resLocale;
  }

  /**
   * Returns sign, years, months, days, hours, minutes, seconds and millis in that order, e.g.
   * PT1H30M5.25S gives 0, 0, 0, 0, 1, 30, 5, 250.
   */
  private static int[] splitIsoDuration(String value) throws ConversionException {
    if (LookupUtils.isNullOrEmpty(value)) {
      throw ErrorFactory.createFormatted(ErrorCategory.CORE, "Error parsing date value [{0}].",
          new Object[] {""});
    }
    String normalized = value.trim().toUpperCase();
    if (!normalized.startsWith("P") && !normalized.startsWith("-P")) {
      throw ErrorFactory.createFormatted(ErrorCategory.CORE, "Error parsing date value [{0}].",
          new Object[] {value});
    }
    int iSign = 0;
    int iYears = 0;
    int iMonths = 0;
    int iDays = 0;
    int iHours = 0;
    int iMinutes = 0;
    int iSeconds = 0;
    int iMillis = 0;
    boolean isTime = false;
    StringBuilder buf = new StringBuilder();
    for (char ch : normalized.toCharArray()) {
      // A minus anywhere in the text sets the sign entry to 1.
      if (ch == '-') {
        iSign = 1;
      } else if (ch == 'P') {
        // start indicator
      } else if (ch == 'Y') {
        iYears = Integer.parseInt(buf.toString());
        buf.delete(0, buf.length());
      } else if (ch == 'M' && !isTime) {
        iMonths = Integer.parseInt(buf.toString());
        buf.delete(0, buf.length());
      } else if (ch == 'D') {
        iDays = Integer.parseInt(buf.toString());
        buf.delete(0, buf.length());
      } else if (ch == 'T') {
        isTime = true;
      } else if (ch == 'H') {
        iHours = Integer.parseInt(buf.toString());
        buf.delete(0, buf.length());
      } else if (ch == 'M' && isTime) {
        iMinutes = Integer.parseInt(buf.toString());
        buf.delete(0, buf.length());
      } else if (ch == 'S') {
        String secStr = buf.toString();
        int pos = secStr.indexOf(".");
        if (pos > -1) {
          iSeconds = Integer.parseInt(secStr.substring(0, pos));
          // Fractional seconds become truncated milliseconds, e.g. .1239 gives 123.
          double fracDbl = Double.parseDouble("0" + secStr.substring(pos, secStr.length()));
          iMillis = (int) (fracDbl * 1000);
        } else {
          iSeconds = Integer.parseInt(secStr);
        }
        buf.delete(0, buf.length());
      } else {
        // Digits and dots collect in the buffer until a designator letter consumes them.
        buf.append(ch);
      }
    }
    return new int[] {iSign, iYears, iMonths, iDays, iHours, iMinutes, iSeconds, iMillis};
  }

  /**
   * BigDecimal.valueOf uses the double's shortest decimal text, so 2.345 at scale 2 rounds half-up
   * to 2.35 instead of rounding its binary value.
   */
  private static double roundDouble(int scale, Double res) {
    if (scale > 0 && !res.isInfinite() && !res.isNaN()) {
      BigDecimal bdScale = BigDecimal.valueOf(res);
      return bdScale.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    return res;
  }

  /**
   * The float is widened to double first, e.g. 0.1f becomes 0.10000000149011612, before half-up
   * rounding to the scale.
   */
  private static float roundFloat(int scale, Float res) {
    if (scale > 0 && !res.isInfinite() && !res.isNaN()) {
      BigDecimal bdScale = BigDecimal.valueOf(res);
      return bdScale.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
    return res;
  }

  /**
   * Scale -1 or a null value leaves the value unchanged. A larger scale pads only when
   * appendZeroSuffixToDecimal is set, e.g. 1.5 at scale 2 becomes 1.50. A smaller scale rounds
   * with roundingMode, e.g. 1.245 at scale 2 gives 1.24 under HALF_EVEN and 1.25 under HALF_UP.
   */
  private BigDecimal roundDecimal(int scale, BigDecimal res) {
    if (scale > -1 && res != null) {
      if (scale > res.scale()) {
        if (appendZeroSuffixToDecimal) {
          res = res.setScale(scale);
        }
      } else {
        res = res.setScale(scale, toBigDecimalRounding(roundingMode));
      }
    }
    return res;
  }
}
