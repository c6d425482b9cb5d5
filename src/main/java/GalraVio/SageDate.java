package GalraVio;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each instance holds its instant in calendar or, when built from a java.util.Date, in date until
 * ensureCalendar converts it; nearly every getter and mutator calls ensureCalendar first, so date
 * is read directly only by getJavaDate and formatInZone.
 */
public class SageDate
{
	/**
	 * Null only for objects built from a java.util.Date and not yet converted; every other
	 * constructor creates it and runs initCalendarRules, so week numbering follows the same rule
	 * for all instances.
	 */
	private GregorianCalendar calendar = null;
	/**
	 * Holds the very reference passed to the Date constructors; ensureCalendar sets it to null
	 * once the calendar is built, so it is non-null only while calendar is null.
	 */
	private java.util.Date date;
	/**
	 * Set by the two-argument Date constructor and on results of toTimeZone. When set, toUtc and
	 * toTimeZone return this unchanged, toLocal converts, getTicks adds the calendar's zone and
	 * DST offsets, and formatInZone treats a pattern ending in Z as already in UTC.
	 */
	private boolean utcFlag = false;

	/**
	 * Used by toString and whenever formatInZone receives a null or empty pattern; through
	 * convertPattern its zzz becomes ZZZ, printing an offset such as -0500 that formatInZone
	 * rewrites as -05:00.
	 */
	private static String defaultPattern = "yyyy-MM-dd'T'HH:mm:sszzz";

	/**
	 * Caller-owned integer carried by setTag, getTag and clone; no date logic reads it.
	 */
	private int tag = 0;

	/**
	 * Built once by initStandardFormats in the default locale of that moment. Entries 0-15 are
	 * combined date-time styles at index (3 - dateStyle) * 4 + (3 - timeStyle), 16-19 are
	 * date-only and 20-23 time-only, each running from SHORT to FULL. formatInZone clones an entry
	 * before using it.
	 */
	private static DateFormat[] standardFormats = null;
	/**
	 * The GMT zone used for every UTC parse and UTC output; formatters and calendars are compared
	 * to it with equals to detect GMT.
	 */
	private static TimeZone gmtZone = TimeZone.getTimeZone("GMT");

	/**
	 * Maps each raw pattern to its convertPattern result; entries are only ever added, so a
	 * repeated pattern skips the conversion work.
	 */
	private static HashMap patternCache = new HashMap();

	private static HashMap<String, String> javaToWindowsZone = new HashMap();
	/**
	 * Display-name to zone-ID table read by resolveZoneId; each display name maps to one
	 * representative zone ID, for example "Eastern Standard Time" to "America/New_York".
	 */
	private static HashMap<String, String> windowsToJavaZone = new HashMap();
	/**
	 * Alternate display names mapped to a key of windowsToJavaZone; resolveZoneId applies it
	 * first, so "Coordinated Universal Time" becomes "UTC" and then "Etc/GMT".
	 */
	private static HashMap<String, String> zoneAliases = new HashMap();
	private static HashMap abbreviationOffsets = new HashMap();

	/**
	 * Per-thread reusable formatter managed by getCachedFormat; its pattern and zone change on
	 * every call, so a caller must be done with it before the same thread asks for another.
	 */
	private static ThreadLocal<SimpleDateFormat> threadFormat = new ThreadLocal();
	/**
	 * The locale threadFormat was built for; both are set together, so it is non-null whenever
	 * threadFormat is.
	 */
	private static ThreadLocal<Locale> threadLocale = new ThreadLocal();
	/**
	 * Per-thread map from raw input length to the patterns that fully matched inputs of that
	 * length, in the order they first matched; parseAny tries these before anything else.
	 */
	private static ThreadLocal<HashMap<Integer, java.util.Vector>> threadLengthPatterns = new ThreadLocal();

	/**
	 * Candidate patterns parseAny tries in index order, returning the first that consumes the
	 * whole text, so an earlier entry wins when two fit; the two static blocks below fill all 251
	 * slots.
	 */
	protected static final String[] parsePatterns = new String[251];

	/**
	 * Per-thread Calendar reused by millisFromFields; it has no initializer here and is assigned
	 * in the static block that follows.
	 */
	private static final ThreadLocal<java.util.Calendar> threadCalendar;

	/**
	 * Static initializers run in text order, so the zone maps declared above already exist when
	 * initZoneTables fills them; placed above those declarations, this block would meet null maps.
	 */
	static
	{
		SageDate.initZoneTables();
		threadCalendar = new ThreadLocal<java.util.Calendar>();
	}

	/**
	 * Fills indices 0-162; the next block continues at 163 through 250.
	 */
	static
	{
		// Same text as defaultPattern, so toString output parses back: "2024-01-31T10:00:00-05:00"
		// is normalized to "...-0500" and read here, since zzz also accepts the +hhmm form when
		// parsing.
		parsePatterns[0] = "yyyy-MM-dd'T'HH:mm:sszzz";
		parsePatterns[1] = "yyyyMMdd'T'HHmmss";
		parsePatterns[2] = "yyyy-MM-dd'T'HH:mm:ss ZZZZ";
		parsePatterns[3] = "yyyy-MM-dd'T'HH:mm:ss ZZZ";
		parsePatterns[4] = "yyyy-MM-dd'T'HH:mm:ss ZZ";
		parsePatterns[5] = "yyyy-MM-dd'T'HH:mm:ss Z";
		parsePatterns[6] = "yyyy-MM-dd'T'HH:mm:ssZZZZ";
		parsePatterns[7] = "yyyy-MM-dd'T'HH:mm:ssZZZ";
		parsePatterns[8] = "yyyy-MM-dd'T'HH:mm:ssZZ";
		parsePatterns[9] = "yyyy-MM-dd'T'HH:mm:ssZ";
		parsePatterns[10] = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ";
		parsePatterns[11] = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ";
		parsePatterns[12] = "yyyy-MM-dd'T'HH:mm:ss.SSSZZ";
		parsePatterns[13] = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
		parsePatterns[14] = "yyyy-MM-dd'T'HH:mm:ss.SSS";
		parsePatterns[15] = "yyyy-MM-dd'T'HH:mm:ss";
		parsePatterns[16] = "yyyy-MM-dd'T'HHmmss.SSSZZZZ";
		parsePatterns[17] = "yyyy-MM-dd'T'HHmmss.SSSZZZ";
		parsePatterns[18] = "yyyy-MM-dd'T'HHmmss.SSSZZ";
		parsePatterns[19] = "yyyy-MM-dd'T'HHmmss.SSSZ";
		parsePatterns[20] = "yyyy-MM-dd'T'HHmmss.SSS";
		parsePatterns[21] = "yyyy-MM-dd'T'HH:mmZZZZ";
		parsePatterns[22] = "yyyy-MM-dd'T'HH:mmZZZ";
		parsePatterns[23] = "yyyy-MM-dd'T'HH:mmZZ";
		parsePatterns[24] = "yyyy-MM-dd'T'HH:mmZ";
		parsePatterns[25] = "yyyy-MM-dd'T'HH:mm";
		parsePatterns[26] = "yyyy-MM-dd hh:mm:ss.SSS a";
		parsePatterns[27] = "yyyy-MM-dd hh:mm:ss.SSS a ZZZZ";
		parsePatterns[28] = "yyyy-MM-dd hh:mm:ss.SSS a ZZZ";
		parsePatterns[29] = "yyyy-MM-dd hh:mm:ss.SSS a ZZ";
		parsePatterns[30] = "yyyy-MM-dd hh:mm:ss.SSS a Z";
		parsePatterns[31] = "yyyy-MM-dd hh:mm:ss a";
		parsePatterns[32] = "yyyy-MM-dd hh:mm:ss aZZZZ";
		parsePatterns[33] = "yyyy-MM-dd hh:mm:ss aZZZ";
		parsePatterns[34] = "yyyy-MM-dd hh:mm:ss aZZ";
		parsePatterns[35] = "yyyy-MM-dd hh:mm:ss aZ";
		parsePatterns[36] = "MM/dd/yy hh:mm:ss.SSS a";
		parsePatterns[37] = "MM/dd/yy hh:mm:ss.SSS aZZZZ";
		parsePatterns[38] = "MM/dd/yy hh:mm:ss.SSS aZZZ";
		parsePatterns[39] = "MM/dd/yy hh:mm:ss.SSS aZZ";
		parsePatterns[40] = "MM/dd/yy hh:mm:ss.SSS aZ";
		parsePatterns[41] = "MM/dd/yy HH:mm:ss.SSS a";
		parsePatterns[42] = "MM/dd/yy HH:mm:ss.SSS aZZZZ";
		parsePatterns[43] = "MM/dd/yy HH:mm:ss.SSS aZZZ";
		parsePatterns[44] = "MM/dd/yy HH:mm:ss.SSS aZZ";
		parsePatterns[45] = "MM/dd/yy HH:mm:ss.SSS aZ";
		parsePatterns[46] = "MM/dd/yy HH:mm:ss a";
		parsePatterns[47] = "MM/dd/yy HH:mm:ss aZZZZ";
		parsePatterns[48] = "MM/dd/yy HH:mm:ss aZZZ";
		parsePatterns[49] = "MM/dd/yy HH:mm:ss aZZ";
		parsePatterns[50] = "MM/dd/yy HH:mm:ss aZ";
		parsePatterns[51] = "MM/dd/yy hh:mm:ss a";
		parsePatterns[52] = "MM/dd/yy hh:mm:ss aZZZZ";
		parsePatterns[53] = "MM/dd/yy hh:mm:ss aZZZ";
		parsePatterns[54] = "MM/dd/yy hh:mm:ss aZZ";
		parsePatterns[55] = "MM/dd/yy hh:mm:ss aZ";
		parsePatterns[56] = "MM/dd/yy HH:mm:ss.SSS";
		parsePatterns[57] = "MM/dd/yy HH:mm:ss.SSSZZZZ";
		parsePatterns[58] = "MM/dd/yy HH:mm:ss.SSSZZZ";
		parsePatterns[59] = "MM/dd/yy HH:mm:ss.SSSZZ";
		parsePatterns[60] = "MM/dd/yy HH:mm:ss.SSSZ";
		parsePatterns[61] = "MM/dd/yy HH:mm:ss";
		parsePatterns[62] = "MM/dd/yy HH:mm:ssZZZZ";
		parsePatterns[63] = "MM/dd/yy HH:mm:ssZZZ";
		parsePatterns[64] = "MM/dd/yy HH:mm:ssZZ";
		parsePatterns[65] = "MM/dd/yy HH:mm:ssZ";
		parsePatterns[66] = "MM/dd/yy HH:mm";
		parsePatterns[67] = "MM/dd/yy";
		parsePatterns[68] = "MM/dd/yyyy hh:mm:ss.SSS a";
		parsePatterns[69] = "MM/dd/yyyy hh:mm:ss.SSS aZZZZ";
		parsePatterns[70] = "MM/dd/yyyy hh:mm:ss.SSS aZZZ";
		parsePatterns[71] = "MM/dd/yyyy hh:mm:ss.SSS aZZ";
		parsePatterns[72] = "MM/dd/yyyy hh:mm:ss.SSS aZ";
		parsePatterns[73] = "MM/dd/yyyy hh:mm:ss a";
		parsePatterns[74] = "MM/dd/yyyy hh:mm:ss a ZZZZ";
		parsePatterns[75] = "MM/dd/yyyy hh:mm:ss a ZZZ";
		parsePatterns[76] = "MM/dd/yyyy hh:mm:ss a ZZ";
		parsePatterns[77] = "MM/dd/yyyy hh:mm:ss a Z";
		parsePatterns[78] = "MM/dd/yyyy hh:mm a";
		parsePatterns[79] = "MM/dd/yyyy HH:mm:ss.SSS a";
		parsePatterns[80] = "MM/dd/yyyy HH:mm:ss.SSS aZZZZ";
		parsePatterns[81] = "MM/dd/yyyy HH:mm:ss.SSS aZZZ";
		parsePatterns[82] = "MM/dd/yyyy HH:mm:ss.SSS aZZ";
		parsePatterns[83] = "MM/dd/yyyy HH:mm:ss.SSS aZ";
		parsePatterns[84] = "MM/dd/yyyy HH:mm:ss a";
		parsePatterns[85] = "MM/dd/yyyy HH:mm:ss aZZZZ";
		parsePatterns[86] = "MM/dd/yyyy HH:mm:ss aZZZ";
		parsePatterns[87] = "MM/dd/yyyy HH:mm:ss aZZ";
		parsePatterns[88] = "MM/dd/yyyy HH:mm:ss aZ";
		parsePatterns[89] = "MM/dd/yyyy HH:mm:ss.SSS";
		parsePatterns[90] = "MM/dd/yyyy HH:mm:ss.SSSZZZZ";
		parsePatterns[91] = "MM/dd/yyyy HH:mm:ss.SSSZZZ";
		parsePatterns[92] = "MM/dd/yyyy HH:mm:ss.SSSZZ";
		parsePatterns[93] = "MM/dd/yyyy HH:mm:ss.SSSZ";
		parsePatterns[94] = "MM/dd/yyyy HH:mm:ss";
		parsePatterns[95] = "MM/dd/yyyy HH:mm:ssZZZZ";
		parsePatterns[96] = "MM/dd/yyyy HH:mm:ssZZZ";
		parsePatterns[97] = "MM/dd/yyyy HH:mm:ssZZ";
		parsePatterns[98] = "MM/dd/yyyy HH:mm:ssZ";
		parsePatterns[99] = "MM/dd/yyyy HH:mm";
		parsePatterns[100] = "MM/dd/yyyy";
		parsePatterns[101] = "MMM dd, yyyy";
		parsePatterns[102] = "MMM dd yyyy";
		parsePatterns[103] = "MMM dd yyyy hh:mma";
		parsePatterns[104] = "MMM dd yyyy hh:mmaZZZZ";
		parsePatterns[105] = "MMM dd yyyy hh:mmaZZZ";
		parsePatterns[106] = "MMM dd yyyy hh:mmaZZ";
		parsePatterns[107] = "MMM dd yyyy hh:mmaZ";
		parsePatterns[108] = "MMM dd yyyy hh:mm a";
		parsePatterns[109] = "MMM dd yyyy hh:mm aZZZZ";
		parsePatterns[110] = "MMM dd yyyy hh:mm aZZZ";
		parsePatterns[111] = "MMM dd yyyy hh:mm aZZ";
		parsePatterns[112] = "MMM dd yyyy hh:mm aZ";
		parsePatterns[113] = "MMM dd yyyy h:mm a ZZZ";
		parsePatterns[114] = "MMM dd HH:mm";
		parsePatterns[115] = "yyyy-MM-dd HH:mm:ss ZZZZ";
		parsePatterns[116] = "yyyy-MM-dd HH:mm:ss ZZZ";
		parsePatterns[117] = "yyyy-MM-dd HH:mm:ss ZZ";
		parsePatterns[118] = "yyyy-MM-dd HH:mm:ss Z";
		parsePatterns[119] = "yyyy-MM-dd HH:mm:ssZZZZ";
		parsePatterns[120] = "yyyy-MM-dd HH:mm:ssZZZ";
		parsePatterns[121] = "yyyy-MM-dd HH:mm:ssZZ";
		parsePatterns[122] = "yyyy-MM-dd HH:mm:ssZ";
		parsePatterns[123] = "yyyy-MM-dd HH:mm:ss.SSSZZZZ";
		parsePatterns[124] = "yyyy-MM-dd HH:mm:ss.SSSZZZ";
		parsePatterns[125] = "yyyy-MM-dd HH:mm:ss.SSSZZ";
		parsePatterns[126] = "yyyy-MM-dd HH:mm:ss.SSSZ";
		parsePatterns[127] = "yyyy-MM-dd HH:mm:ss.SSS";
		parsePatterns[128] = "yyyy-MM-dd HH:mm:ss";
		parsePatterns[129] = "yyyy-MM-dd HHmmss.SSSZZZZ";
		parsePatterns[130] = "yyyy-MM-dd HHmmss.SSSZZZ";
		parsePatterns[131] = "yyyy-MM-dd HHmmss.SSSZZ";
		parsePatterns[132] = "yyyy-MM-dd HHmmss.SSSZ";
		parsePatterns[133] = "yyyy-MM-dd HHmmss.SSS";
		parsePatterns[134] = "yyyy-MM-dd HH:mmZZZZ";
		parsePatterns[135] = "yyyy-MM-dd HH:mmZZZ";
		parsePatterns[136] = "yyyy-MM-dd HH:mmZZ";
		parsePatterns[137] = "yyyy-MM-dd HH:mmZ";
		parsePatterns[138] = "yyyy-MM-dd HH:mm";
		parsePatterns[139] = "yyyy-MM-dd";
		parsePatterns[140] = "yyyy-MM-dd z";
		parsePatterns[141] = "yyyy/MM/dd HH:mm:ss ZZZ";
		parsePatterns[142] = "yyyy/MM/dd HH:mm:ssZZZ";
		parsePatterns[143] = "yyyy/MM/dd HH:mm:ss";
		parsePatterns[144] = "yyyy/MM/dd'T'HH:mm:ss ZZZ";
		parsePatterns[145] = "yyyy/MM/dd'T'HH:mm:ssZZZ";
		parsePatterns[146] = "yyyy/MM/dd'T'HH:mm:ss";
		parsePatterns[147] = "yyyy/MM/dd";
		parsePatterns[148] = "yyyy/MM/dd z";
		parsePatterns[149] = "MM-dd-yy HH:mm:ss a";
		parsePatterns[150] = "MM-dd-yy HH:mm:ss";
		parsePatterns[151] = "MM-dd-yy hh:mmaa";
		parsePatterns[152] = "MM-dd-yy HH:mm";
		parsePatterns[153] = "MM-dd-yy";
		parsePatterns[154] = "MM-dd-yyyy hh:mm:ss a";
		parsePatterns[155] = "MM-dd-yyyy HH:mm:ss a";
		parsePatterns[156] = "MM-dd-yyyy HH:mm:ss";
		parsePatterns[157] = "MM-dd-yyyy HH:mm";
		parsePatterns[158] = "MM-dd-yyyy";
		parsePatterns[159] = "d-MMM-yy";
		parsePatterns[160] = "HH:mm:ss";
		parsePatterns[161] = "EEE, dd MMM yyyy HH:mm:ss.SSSSSSS ZZZZ";
		parsePatterns[162] = "EEE, dd MMM yyyy HH:mm:ss.SSSSSS ZZZZ";
	}

	static
	{
		parsePatterns[163] = "EEE, dd MMM yyyy HH:mm:ss.SSSSS ZZZZ";
		parsePatterns[164] = "EEE, dd MMM yyyy HH:mm:ss.SSSS ZZZZ";
		parsePatterns[165] = "EEE, dd MMM yyyy HH:mm:ss.SSS ZZZZ";
		parsePatterns[166] = "EEE, dd MMM yyyy HH:mm:ss.SS ZZZZ";
		parsePatterns[167] = "EEE, dd MMM yyyy HH:mm:ss.S ZZZZ";
		parsePatterns[168] = "EEE, dd MMM yyyy HH:mm:ss.S ZZZ";
		parsePatterns[169] = "EEE, dd MMM yyyy HH:mm:ss.S ZZ";
		parsePatterns[170] = "EEE, dd MMM yyyy HH:mm:ss ZZZZ";
		parsePatterns[171] = "EEE, dd MMM yyyy HH:mm:ss ZZZ";
		parsePatterns[172] = "EEE, dd MMM yyyy HH:mm:ss ZZ";
		parsePatterns[173] = "EEE, dd MMM yy HH:mm:ss.SSSSSSS ZZZZ";
		parsePatterns[174] = "EEE, dd MMM yy HH:mm:ss.SSSSSS ZZZZ";
		parsePatterns[175] = "EEE, dd MMM yy HH:mm:ss.SSSSS ZZZZ";
		parsePatterns[176] = "EEE, dd MMM yy HH:mm:ss.SSSS ZZZZ";
		parsePatterns[177] = "EEE, dd MMM yy HH:mm:ss.SSS ZZZZ";
		parsePatterns[178] = "EEE, dd MMM yy HH:mm:ss.SSS ZZZ";
		parsePatterns[179] = "EEE, dd MMM yy HH:mm:ss.SSS ZZ";
		parsePatterns[180] = "EEE, dd MMM yy HH:mm:ss.SS ZZZZ";
		parsePatterns[181] = "EEE, dd MMM yy HH:mm:ss.S ZZZZ";
		parsePatterns[182] = "EEE, dd MMM yy HH:mm:ss ZZZZ";
		parsePatterns[183] = "EEE, dd MMM yy HH:mm:ss ZZZ";
		parsePatterns[184] = "EEE, dd MMM yy HH:mm:ss ZZ";
		parsePatterns[185] = "EEE, d MMM yyyy HH:mm:ss.SSSSSSS ZZZZ";
		parsePatterns[186] = "EEE, d MMM yyyy HH:mm:ss.SSSSSS ZZZZ";
		parsePatterns[187] = "EEE, d MMM yyyy HH:mm:ss.SSSSS ZZZZ";
		parsePatterns[188] = "EEE, d MMM yyyy HH:mm:ss.SSSS ZZZZ";
		parsePatterns[189] = "EEE, d MMM yyyy HH:mm:ss.SSS ZZZZ";
		parsePatterns[190] = "EEE, d MMM yyyy HH:mm:ss.SSS ZZZ";
		parsePatterns[191] = "EEE, d MMM yyyy HH:mm:ss.SSS ZZ";
		parsePatterns[192] = "EEE, d MMM yyyy HH:mm:ss.SS ZZZZ";
		parsePatterns[193] = "EEE, d MMM yyyy HH:mm:ss.S ZZZZ";
		parsePatterns[194] = "EEE, d MMM yyyy HH:mm:ss ZZZZ";
		parsePatterns[195] = "EEE, d MMM yyyy HH:mm:ss ZZZ";
		parsePatterns[196] = "EEE, d MMM yyyy HH:mm:ss ZZ";
		parsePatterns[197] = "EEE, d MMM yy HH:mm:ss.SSSSSSS ZZZZ";
		parsePatterns[198] = "EEE, d MMM yy HH:mm:ss.SSSSSS ZZZZ";
		parsePatterns[199] = "EEE, d MMM yy HH:mm:ss.SSSSS ZZZZ";
		parsePatterns[200] = "EEE, d MMM yy HH:mm:ss.SSSS ZZZZ";
		parsePatterns[201] = "EEE, d MMM yy HH:mm:ss.SSS ZZZZ";
		parsePatterns[202] = "EEE, d MMM yy HH:mm:ss.SSS ZZZ";
		parsePatterns[203] = "EEE, d MMM yy HH:mm:ss.SSS ZZ";
		parsePatterns[204] = "EEE, d MMM yy HH:mm:ss.SS ZZZZ";
		parsePatterns[205] = "EEE, d MMM yy HH:mm:ss.S ZZZZ";
		parsePatterns[206] = "EEE, d MMM yy HH:mm:ss ZZZZ";
		parsePatterns[207] = "EEE, d MMM yy HH:mm:ss ZZZ";
		parsePatterns[208] = "EEE, d MMM yy HH:mm:ss ZZ";
		parsePatterns[209] = "EEE dd MMM yyyy HH:mm:ss ZZZZ";
		parsePatterns[210] = "EEE dd MMM yyyy HH:mm:ss ZZZ";
		parsePatterns[211] = "EEE dd MMM yyyy HH:mm:ss ZZ";
		parsePatterns[212] = "EEE dd MMM yyyy HH:mm:ss Z";
		parsePatterns[213] = "EEE dd MMM yyyy HH:mm:ss";
		parsePatterns[214] = "EEE, dd MMM yy HH:mm ZZZZ";
		parsePatterns[215] = "EEE, dd MMM yy HH:mm ZZZ";
		parsePatterns[216] = "EEE, dd MMM yy HH:mm ZZ";
		parsePatterns[217] = "EEE, dd MMM yy HH:mm Z";
		parsePatterns[218] = "EEE, dd MMM yy HH:mm:ss ZZZZ";
		parsePatterns[219] = "EEE, dd MMM yy HH:mm:ss ZZZ";
		parsePatterns[220] = "EEE, dd MMM yy HH:mm:ss ZZ";
		parsePatterns[221] = "EEE, dd MMM yy HH:mm:ss Z";
		parsePatterns[222] = "EEE, dd MMM yyyy HH:mm:ss ZZZZ";
		parsePatterns[223] = "EEE, dd MMM yyyy HH:mm:ss ZZZ";
		parsePatterns[224] = "EEE, dd MMM yyyy HH:mm:ss ZZ";
		parsePatterns[225] = "EEE, dd MMM yyyy HH:mm:ss Z";
		parsePatterns[226] = "EEE, dd MMM yy HH:mm:ss ZZZ";
		parsePatterns[227] = "EEE, dd MMM yy HH:mm:ss ZZ";
		parsePatterns[228] = "EEE, dd MMM yy HH:mm:ss Z";
		parsePatterns[229] = "EEE, dd MMM yy HH:mm:ss";
		parsePatterns[230] = "EEE, MMM dd yy HH:mm:ss ZZZ";
		parsePatterns[231] = "EEE, MMM dd yy HH:mm:ss ZZ";
		parsePatterns[232] = "EEE, MMM dd yy HH:mm:ss Z";
		parsePatterns[233] = "EEE, MMM dd yy HH:mm:ss";
		parsePatterns[234] = "dd MMM yy HH:mm:ss ZZZ";
		parsePatterns[235] = "dd MMM yy HH:mm:ss ZZ";
		parsePatterns[236] = "dd MMM yy HH:mm:ss Z";
		parsePatterns[237] = "dd MMM yy HH:mm ZZZZ";
		parsePatterns[238] = "dd MMM yy HH:mm ZZZ";
		parsePatterns[239] = "dd MMM yy HH:mm ZZ";
		parsePatterns[240] = "dd MMM yy HH:mm Z";
		parsePatterns[241] = "dd MMM yyyy HH:mm:ss ZZZZ";
		parsePatterns[242] = "dd MMM yyyy HH:mm:ss ZZZ";
		parsePatterns[243] = "dd MMM yyyy HH:mm:ss ZZ";
		parsePatterns[244] = "dd MMM yyyy HH:mm:ss Z";
		parsePatterns[245] = "dd MMM yyyy HH:mm ZZZZ";
		parsePatterns[246] = "dd MMM yyyy HH:mm ZZZ";
		parsePatterns[247] = "dd MMM yyyy HH:mm ZZ";
		parsePatterns[248] = "dd MMM yyyy HH:mm Z";
		parsePatterns[249] = "EEE MMM d HH:mm:ss ZZZ yyyy";
		parsePatterns[250] = "dd.MM.yyyy";
	}

	/**
	 * Current instant in the default zone and locale.
	 */
	public SageDate()
	{
		calendar = new GregorianCalendar();

		initCalendarRules();
	}

	/**
	 * The value is read as 100-nanosecond ticks counted from 0001-01-01, exactly as the
	 * two-argument constructor does with isfiletime false.
	 */
	public SageDate(long ticks)
	{
		this(ticks, false);
	}

	private int nanos;

	/**
	 * The 2000-01-01 start only gives the calendar valid fields; setTimeInMillis then replaces the
	 * instant. In both branches ticks % 10000000 is the 100-ns count within the second, times 100
	 * gives nanoseconds, and setNanos keeps only the part below a millisecond. Example: ticks
	 * ending in 1234567 give 123456700, stored as 456700, while the 123 ms arrive through ticks /
	 * 10000.
	 */
	public SageDate(long ticks, boolean isfiletime)
	{
		calendar = new GregorianCalendar(2000, 0, 1, 0, 0, 0);

		initCalendarRules();

		if (isfiletime)
		{
			// fileTimeToMillis counts from 1601-01-01 and ticksToEpochMillis from 0001-01-01; both
			// return milliseconds since 1970.
			calendar.setTimeInMillis(fileTimeToMillis(ticks));
			// The cast is applied before multiplying; the largest remainder, 9999999, times 100
			// still fits in an int.
			setNanos((int)(ticks % 10000000L) * 100);
		}
		else
		{
			calendar.setTimeInMillis(ticksToEpochMillis(ticks));
			setNanos((int)(ticks % 10000000L) * 100);
		}
	}

	public SageDate(long ticks, boolean isfiletime, boolean local)
	{
		this(ticks, isfiletime);

		// Moves the instant back by the default zone's raw offset, and by its DST savings when the
		// shifted instant falls in daylight time, so the local fields show the wall clock the
		// ticks encode. Example: in a zone two hours east of UTC with no DST, ticks for 12:00
		// first give 12:00 UTC; subtracting two hours gives 10:00 UTC, which reads 12:00 locally.
		if (local)
		{
			calendar.setTimeZone(TimeZone.getDefault());
			addMillis(-1 * TimeZone.getDefault().getRawOffset());

			if (calendar.getTimeZone().inDaylightTime(calendar.getTime()))
			{
				addMillis(-1 * TimeZone.getDefault().getDSTSavings());
			}
		}
		else
		{
			// Without local the instant stays as computed and the fields read in GMT, so getHour
			// returns the hour the ticks encode.
			calendar.setTimeZone(gmtZone);
		}
	}

	/**
	 * calendar stays null until ensureCalendar builds it from date. A Timestamp's getTime already
	 * includes the whole milliseconds, so only the nanoseconds below one millisecond are kept:
	 * getNanos 123456789 stores 456789.
	 */
	public SageDate(java.util.Date javaDate)
	{
		this.date = javaDate;

		if (javaDate instanceof Timestamp)
		{
			nanos = ((Timestamp)javaDate).getNanos() % 1000000;
		}

	}

	/**
	 * Marks the value as already shifted to UTC, which changes the behaviour of toUtc, toLocal,
	 * getTicks and formatInZone.
	 */
	public SageDate(java.util.Date javaDate, boolean isUtc)
	{
		this(javaDate);

		this.utcFlag = isUtc;
	}

	/**
	 * month is 1-based here and converted to Calendar's 0-based month; the time is midnight in the
	 * default zone.
	 */
	public SageDate(int year, int month, int day)
	{
		calendar = new GregorianCalendar(year, month - 1, day);

		initCalendarRules();
	}

	public SageDate(int year, int month, int day, int hour, int minute, int second)
	{
		calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);

		initCalendarRules();
	}

	public SageDate(int year, int month, int day, int hour, int minute, int second, int millisecond)
	{
		calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);

		// Field 14 is Calendar.MILLISECOND; it is set after construction because the
		// GregorianCalendar constructors stop at seconds.
		calendar.set(14, millisecond);

		initCalendarRules();
	}

	/**
	 * Returns the astronomical year: field 1 is YEAR and field 0 is ERA, where 0 means BC, so 1 BC
	 * becomes 0 and 2 BC becomes -1, while AD years pass unchanged.
	 */
	private static int signedYear(Calendar cal)
	{
		int y = cal.get(1);

		if (cal.get(0) == 0)
		{
			y = 1 - y;
		}

		return y;
	}

	/**
	 * Created lazily once per thread with the default zone and locale current at that moment;
	 * millisFromFields clears it before every use, so nothing from an earlier call carries over.
	 */
	private static Calendar getThreadCalendar()
	{
		Calendar cal = threadCalendar.get();

		if (cal == null)
		{
			cal = Calendar.getInstance();

			threadCalendar.set(cal);
		}

		return cal;
	}

	/**
	 * Inverse of signedYear: y of 0 or less becomes BC year 1 - y, so 0 sets 1 BC and -1 sets 2
	 * BC. mo is 1-based; the remaining field numbers are DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND
	 * and MILLISECOND.
	 */
	private static void setCalendarFields(Calendar cal, int y, int mo, int d, int h, int mi, int s, int ms)
	{
		if (y <= 0)
		{
			cal.set(0, 0);
			cal.set(1, 1 - y);
		}
		else
		{
			cal.set(0, 1);
			cal.set(1, y);
		}

		cal.set(2, mo - 1);
		cal.set(5, d);
		cal.set(11, h);
		cal.set(12, mi);
		cal.set(13, s);
		cal.set(14, ms);
	}

	/**
	 * The fields are read in the zone the thread calendar was created with, so identical field
	 * values can give different instants on different threads.
	 */
	private static long millisFromFields(int y, int mo, int d, int h, int mi, int s, int ms)
	{
		Calendar cal = getThreadCalendar();

		// clear removes every set field and the computed time, so fields such as a DST offset left
		// by a previous call cannot affect this result.
		cal.clear();

		setCalendarFields(cal, y, mo, d, h, mi, s, ms);

		return cal.getTime().getTime();
	}

	/**
	 * Reads the calendar date of value as seen in newZone's zone and returns midnight of that same
	 * date in the thread calendar's zone. Example: an instant at 02:00 UTC on 2024-03-01 with a
	 * New York calendar reads as 2024-02-29, so the result is 2024-02-29 00:00 in the thread
	 * calendar's zone.
	 */
	public static java.sql.Date rezoneDate(java.util.Date value, Calendar newZone)
	{
		// Working on a clone keeps the caller's calendar untouched by setTimeInMillis.
		Calendar source = (Calendar)newZone.clone();

		source.setTimeInMillis(value.getTime());

		long targetMillis = millisFromFields(signedYear(source), source.get(2) + 1, source.get(5), 0, 0, 0, 0);

		return new java.sql.Date(targetMillis);
	}

	/**
	 * Like rezoneDate but carries the time down to milliseconds, so the wall-clock time seen in
	 * newZone becomes the same wall-clock time in the thread calendar's zone.
	 */
	public static Timestamp rezoneTimestamp(Timestamp value, Calendar newZone)
	{
		Calendar source = (Calendar)newZone.clone();

		source.setTimeInMillis(value.getTime());

		long targetMillis = millisFromFields(signedYear(source), source.get(2) + 1, source.get(5), source.get(11), source.get(12), source.get(13), source.get(14));

		Timestamp result = new Timestamp(targetMillis);

		// Timestamp nanos cover the whole fractional second, including the milliseconds already in
		// targetMillis, so copying them keeps sub-millisecond precision without changing the
		// milliseconds.
		result.setNanos(value.getNanos());

		return result;
	}

	/**
	 * Lazily creates this thread's length-to-patterns map, which rememberPattern fills and
	 * parseAny reads.
	 */
	private static HashMap<Integer, java.util.Vector> getLengthPatterns()
	{
		if (threadLengthPatterns.get() == null)
		{
			threadLengthPatterns.set(new HashMap());
		}

		return threadLengthPatterns.get();
	}

	/**
	 * Defaults to local time and the US locale.
	 */
	public static SageDate parse(String date)
		throws ConversionException
	{
		return parse(date, false);
	}

	/**
	 * The only difference from the two-argument form: useLocaleForShortDate swaps the US locale
	 * for the JVM default locale.
	 */
	public static SageDate parse(String date, boolean isUTC, boolean useLocaleForShortDate)
		throws ConversionException
	{
		Locale _locale = Locale.US;

		if (useLocaleForShortDate)
		{
			_locale = Locale.getDefault();
		}

		return parse(date, isUTC, _locale);
	}

	public static SageDate parse(String date, boolean isUTC)
		throws ConversionException
	{
		Locale _locale = Locale.US;

		return parse(date, isUTC, _locale);
	}

	public static SageDate parse(String date, boolean isUTC, Locale locale)
		throws ConversionException
	{
		// parseInternal hands off to parseAny with throwException true.
		return parseInternal(date, isUTC, locale);
	}

	/**
	 * The fallback when no configured pattern matches: every form parseAny knows, in the locale.
	 */
	public static SageDate parseLenient(String date, boolean isUTC, Locale locale)
		throws ConversionException
	{
		return parseAny(date, isUTC, locale, false);
	}

	public static SageDate parseWithPattern(String date, String pattern)
		throws ConversionException
	{
		return parseWithPattern(date, pattern, false);
	}

	/**
	 * convertPatterns true sends each pattern through convertPattern; the locale is US.
	 */
	public static SageDate parseWithPattern(String date, String pattern, boolean isUTC)
		throws ConversionException
	{
		return parseWithPattern(date, pattern, isUTC, true, Locale.US);
	}

	public static SageDate parseWithPattern(String date, String pattern, boolean isUTC, boolean convertPatterns, Locale locale)
		throws ConversionException
	{
		return parseWithPattern(date, pattern, isUTC, convertPatterns, true, locale);
	}

	public static SageDate parseWithPattern(String date, String pattern, boolean isUTC, boolean convertPatterns, boolean throwException, Locale locale)
		throws ConversionException
	{
		return parseWithPattern(date, pattern, isUTC, convertPatterns, throwException, locale, false);
	}

	/**
	 * Each pattern in the semicolon-separated list is tried in turn. UNIX, UNIXMILIS, TICKS and
	 * FILETICKS read the text as a number, and ODATA reads a Date(...) form. If nothing matches,
	 * it falls back to parse with the US locale, and that fallback ignores the pattern list.
	 */
	public static SageDate parseWithPattern(String date, String pattern, boolean isUTC, boolean convertPatterns, boolean throwException, Locale locale, boolean unixIsNumber)
		throws ConversionException
	{
		// The raw length, before normalizeOffset, is the key rememberPattern stores, matching the
		// key parseAny looks up.
		int origDateLen = date.length();
		String parseDate = date;
		// Matching uses the normalized text; the raw parseDate is kept for applyFractionalSeconds,
		// the numeric fraction recovery and the final fallback.
		String dateString = normalizeOffset(date);

		SageDate parsedDate = null;
		DateValueException dve = null;

		if (!LookupUtils.isNullOrEmpty(pattern))
		{
			// Entries are tried left to right and the first full match wins.
			String[] patterns = LookupUtils.split(pattern, true, ';');

			for (int x = 0; x < patterns.length; x++)
			{
				try
				{
					String oneTryPattern = patterns[x];

					// UNIX_17 is not among the numeric keywords here, unlike parseFirstMatch, so
					// it is handled as a text pattern.
					if ((oneTryPattern.equals("UNIX")) || (oneTryPattern.equals("UNIXMILIS")) || (oneTryPattern.equals("TICKS")) || (oneTryPattern.equals("FILETICKS")))
					{
						boolean isNumber = LookupUtils.isNumber(dateString, true);

						// A leading sign fails the number test on its own, so the test is repeated
						// on the rest; the full signed text is still what gets converted.
						if ((!isNumber) && (dateString.length() > 1) && ((dateString.charAt(0) == '-') || (dateString.charAt(0) == '+')))
						{
							isNumber = LookupUtils.isNumber(dateString.substring(1), true);
						}

						if (!isNumber)
						{
							dve = new DateValueException("Error parsing Date value [" + dateString + "].");

							// A non-numeric value moves on to the next pattern instead of failing
							// the call.
							continue;
						}

						// The conversion is given 0.5 as its default, and a result equal to it
						// counts as failure, so an input of exactly 0.5 is skipped as well. The
						// cast truncates toward zero: 1700000000.9 becomes 1700000000.
						double tryToDouble = LookupUtils.toDouble(dateString, 0.5D);

						if (tryToDouble != 0.5D)
						{
							long longVal = (long)tryToDouble;

							// requireFullMatch is true here, so parseNumeric's range checks apply;
							// a null result leaves the loop to try the next pattern.
							parsedDate = parseNumeric(oneTryPattern, longVal, unixIsNumber, parseDate, true);

							if (parsedDate != null)
							{
								return parsedDate;
							}
						}

					}
					else if (!oneTryPattern.equals("ODATA"))
					{
						// Text patterns reach this point; ODATA is handled further down.
						if (convertPatterns)
						{
							oneTryPattern = convertPattern(oneTryPattern);
						}

						// A fresh ParsePosition and formatter per attempt, so state from a failed
						// pattern cannot reach the next one.
						ParsePosition parsePos = new ParsePosition(0);

						SimpleDateFormat parser = new SimpleDateFormat(oneTryPattern, locale);

						// Non-lenient parsing rejects out-of-range fields such as month 13 instead
						// of rolling them into the next year.
						parser.setLenient(false);

						// Without isUTC the formatter keeps the JVM default zone a new
						// SimpleDateFormat starts with, which matters only when the text carries
						// no zone.
						if (isUTC)
						{
							parser.setTimeZone(gmtZone);
						}

						// parse with a ParsePosition returns null instead of throwing and leaves
						// the index at 0; the length test below then discards the result.
						parsedDate = new SageDate(parser.parse(dateString, parsePos));

						// Only a parse that consumes the whole normalized text counts, so
						// "2024-01-31 junk" fails even though its prefix matched.
						if (dateString.length() != parsePos.getIndex())
						{
							parsedDate = null;
							dve = throwException ? new DateValueException("Error parsing Date value [" + dateString + "].") : null;

						}
						else
						{
							// The formatter keeps only three fractional digits; this moves any
							// further digits of the raw text into nanos.
							applyFractionalSeconds(parsedDate, parseDate, oneTryPattern);
						}

						if (parsedDate != null)
						{
							// Stored under the raw length so parseAny tries this pattern first for
							// later inputs of that length on this thread.
							rememberPattern(origDateLen, oneTryPattern);

							break;
						}

					}
					else if ((!LookupUtils.isNullOrEmpty(dateString)) && (dateString.indexOf("Date(") > -1))
					{
						// ODATA applies only when the text contains "Date("; otherwise the loop
						// tries the next pattern.
						return parseODataDate(dateString, false);
					}

				}
				catch (Exception e)
				{
					// Any exception, including an invalid pattern that SimpleDateFormat rejects,
					// only moves on to the next pattern.
					dve = new DateValueException("Error parsing Date value [" + dateString + "].");
				}

			}

		}

		// A pattern that matched is returned even when earlier patterns have failed.
		if (parsedDate != null)
		{
			return parsedDate;
		}

		// Reached when nothing matched or no pattern was given; parse normalizes the raw text
		// again and uses neither the pattern list nor the locale argument.
		return parse(parseDate, isUTC);
	}

	public static SageDate parseInternal(String date, boolean isUTC, Locale locale)
		throws ConversionException
	{
		return parseAny(date, isUTC, locale, true);
	}

	/**
	 * Tries in order: patterns cached for this input length on this thread, the locale's SHORT
	 * date format, a digits-only file-time reading, the built-in parsePatterns, then date-time,
	 * date-only and time-only DateFormat styles. The first full match is returned; if every style
	 * fails, a DateValueException carries the raw text.
	 */
	public static SageDate parseAny(String dateString, boolean isUTC, Locale locale, boolean throwException)
		throws ConversionException
	{
		// Null and empty text fail at once, before any cache or pattern work.
		if (LookupUtils.isNullOrEmpty(dateString))
		{
			throw new DateValueException("The date value is null or empty");
		}

		String parseDate = dateString;
		int origDateLen = parseDate.length();
		dateString = normalizeOffset(dateString);

		SageDate parsedDate = null;

		// Inputs of one raw length usually share a layout, so length is the cache key: after
		// "2024-01-31 10:00" matched "yyyy-MM-dd HH:mm", any 16-character input on this thread
		// tries that pattern first.
		Integer lookupKey = Integer.valueOf(origDateLen);

		HashMap<Integer, java.util.Vector> lengthPatterns = getLengthPatterns();

		if (lengthPatterns.containsKey(lookupKey))
		{
			java.util.Vector cachedPatterns = lengthPatterns.get(lookupKey);

			if (cachedPatterns != null)
			{
				for (int i = 0; i < cachedPatterns.size(); i++)
				{
					String aPattern = (String)cachedPatterns.get(i);

					try
					{
						// Cached patterns are already in SimpleDateFormat form, so convertPatterns
						// is false; parseUsingPattern throws on a mismatch, which is swallowed so
						// the next cached pattern gets its turn.
						return parseUsingPattern(parseDate, aPattern, isUTC, false, locale);
					}
					catch (Exception localException1)
					{
					}
				}
			}
		}

		// One ParsePosition serves the steps below; each later step resets its index to 0 before
		// parsing.
		ParsePosition parsePos = new ParsePosition(0);

		try
		{
			// The locale's SHORT date format, such as M/d/yy in the US locale.
			SimpleDateFormat defaultFormat = getDefaultDateFormat(locale);

			defaultFormat.setLenient(false);

			if (isUTC)
			{
				defaultFormat.setTimeZone(gmtZone);
			}

			// A full match here records the pattern for this input length but does not return; the
			// steps below still run and decide the result.
			parsedDate = new SageDate(defaultFormat.parse(dateString, parsePos));

			if (dateString.length() != parsePos.getIndex())
			{
				parsedDate = null;
			}
			else
			{
				String matchedPattern = defaultFormat.toPattern();

				rememberPattern(origDateLen, matchedPattern);

				applyFractionalSeconds(parsedDate, parseDate, matchedPattern);
			}

		}
		catch (Exception localException2)
		{
		}

		try
		{
			// Text LookupUtils.isLong accepts is read as a file-time count of 100-ns units from
			// 1601-01-01, ahead of every pattern; toLong's default is -1, so zero, negative values
			// and failed conversions fall through.
			if (LookupUtils.isLong(dateString))
			{
				long val = LookupUtils.toLong(dateString, -1L);

				if (val > 0L)
				{
					return new SageDate(val, true);
				}
			}

		}
		catch (Exception localException3)
		{
		}

		// The first pattern parseUsingPattern fully matches wins; mismatches throw and are
		// skipped. parseUsingPattern receives the raw text and normalizes it itself.
		for (int i = 0; i < parsePatterns.length; i++)
		{
			try
			{
				return parseUsingPattern(parseDate, parsePatterns[i], isUTC, false, locale);
			}
			catch (Exception localException4)
			{
			}
		}

		// Style numbers 3 down to 0 are SHORT, MEDIUM, LONG and FULL, so all 16 date-time
		// combinations are tried from shortest to longest.
		for (int dtStyle = 3; dtStyle >= 0; dtStyle--)
		{
			for (int tStyle = 3; tStyle >= 0; tStyle--)
			{
				DateFormat df = DateFormat.getDateTimeInstance(dtStyle, tStyle, locale);

				df.setLenient(false);
				parsePos.setIndex(0);

				if (isUTC)
				{
					df.setTimeZone(gmtZone);
				}

				// df.parse returns null on failure; that SageDate is dropped unless the whole text
				// was consumed.
				parsedDate = new SageDate(df.parse(dateString, parsePos));

				if (dateString.length() == parsePos.getIndex())
				{
					// The pattern text is what rememberPattern stores and what
					// applyFractionalSeconds inspects, so the formatter is read as a
					// SimpleDateFormat.
					String matchedPattern = ((SimpleDateFormat)df).toPattern();

					rememberPattern(origDateLen, matchedPattern);
					applyFractionalSeconds(parsedDate, parseDate, matchedPattern);

					return parsedDate;
				}

				parsedDate = null;
			}

		}

		// Date-only styles, again SHORT first.
		for (int dtStyle = 3; dtStyle >= 0; dtStyle--)
		{
			DateFormat df = DateFormat.getDateInstance(dtStyle, locale);

			df.setLenient(false);
			parsePos.setIndex(0);

			if (isUTC)
			{
				df.setTimeZone(gmtZone);
			}

			parsedDate = new SageDate(df.parse(dateString, parsePos));

			if (dateString.length() == parsePos.getIndex())
			{
				String matchedPattern = ((SimpleDateFormat)df).toPattern();

				rememberPattern(origDateLen, matchedPattern);
				applyFractionalSeconds(parsedDate, parseDate, matchedPattern);

				return parsedDate;
			}

			parsedDate = null;
		}

		// Time-only styles; a match leaves the date at SimpleDateFormat's default of 1970-01-01.
		for (int tStyle = 3; tStyle >= 0; tStyle--)
		{
			DateFormat df = DateFormat.getTimeInstance(tStyle, locale);

			df.setLenient(false);
			parsePos.setIndex(0);

			if (isUTC)
			{
				df.setTimeZone(gmtZone);
			}

			parsedDate = new SageDate(df.parse(dateString, parsePos));

			if (dateString.length() == parsePos.getIndex())
			{
				String matchedPattern = ((SimpleDateFormat)df).toPattern();

				rememberPattern(origDateLen, matchedPattern);
				applyFractionalSeconds(parsedDate, parseDate, matchedPattern);

				return parsedDate;
			}

			parsedDate = null;
		}

		// Every path reaching here has set parsedDate to null, so this always throws with the raw
		// text in the message.
		if (parsedDate == null)
		{
			throw new DateValueException("Error parsing Date value [" + parseDate + "].");
		}

		return parsedDate;
	}

	/**
	 * Unlike parseWithPattern this throws on a mismatch rather than falling back, and it uses the
	 * thread's cached formatter instead of a new one.
	 */
	public static SageDate parseUsingPattern(String date, String pattern, boolean isUTC, boolean convertPatterns, Locale locale)
		throws ConversionException
	{
		int origDateLength = date.length();

		SageDate parsedDate = null;

		String parseDate = date;
		String dateString = normalizeOffset(date);

		if (convertPatterns)
		{
			pattern = convertPattern(pattern);
		}

		// The formatter belongs to this thread and is re-patterned on each call; it is not kept
		// after this method returns.
		SimpleDateFormat parser = getCachedFormat(pattern, locale);

		// Set again because the cached instance is shared by every caller on this thread.
		parser.setLenient(false);

		ParsePosition parsePos = new ParsePosition(0);

		// getCachedFormat has already set the default zone; a GMT zone is swapped for the default,
		// so only isUTC selects GMT here.
		if (isUTC)
		{
			parser.setTimeZone(gmtZone);
		}
		else
		{
			if (parser.getTimeZone().equals(gmtZone))
			{
				parser.setTimeZone(TimeZone.getDefault());
			}

		}

		parsedDate = new SageDate(parser.parse(dateString, parsePos));

		if (dateString.length() != parsePos.getIndex())
		{
			parsedDate = null;

			// Throwing lets the loops in parseAny catch the mismatch and try their next candidate.
			throw new DateValueException("Error parsing Date value [" + dateString + "].");
		}

		applyFractionalSeconds(parsedDate, parseDate, pattern);

		// Recorded only after a full match, so failed patterns never enter the length cache.
		rememberPattern(origDateLength, pattern);

		return parsedDate;
	}

	// Remembers, per thread, which patterns matched inputs of a given length.
	private static void rememberPattern(int origDateLength, String pattern)
	{
		HashMap lengthPattens = getLengthPatterns();

		Integer lookupKey = Integer.valueOf(origDateLength);

		// A new length gets a one-element list; a known length appends only patterns it lacks, so
		// list order is the order in which patterns first matched.
		if (!lengthPattens.containsKey(lookupKey))
		{
			java.util.Vector newVec = new java.util.Vector();

			newVec.add(pattern);

			lengthPattens.put(lookupKey, newVec);
		}
		else
		{
			java.util.Vector vec = (java.util.Vector)lengthPattens.get(lookupKey);

			if (!vec.contains(pattern))
			{
				vec.add(pattern);
			}
		}

	}

	/**
	 * A new SHORT-style instance per call, so parseAny can change its zone without touching shared
	 * state.
	 */
	private static SimpleDateFormat getDefaultDateFormat(Locale locale)
	{
		SimpleDateFormat defaultFormat = (SimpleDateFormat)DateFormat.getDateInstance(3, locale);

		defaultFormat.setLenient(false);

		return defaultFormat;
	}

	private static SimpleDateFormat getCachedFormat(String pattern, Locale locale)
	{
		// A null locale is treated as US, and US is what gets stored in threadLocale.
		if (locale == null)
		{
			locale = Locale.US;
		}

		SimpleDateFormat result = threadFormat.get();
		Locale oldLocale = threadLocale.get();

		// Rebuilt when this thread has no formatter yet or asks for a different locale; result and
		// oldLocale are always set together, so oldLocale is non-null whenever result is.
		if ((result == null) || (!oldLocale.equals(locale)))
		{
			result = (SimpleDateFormat)DateFormat.getDateInstance(3, locale);

			result.setLenient(false);

			threadFormat.set(result);
			threadLocale.set(locale);
		}

		// Reset on every call so a GMT zone set by an earlier UTC parse or format on this thread
		// does not carry over.
		result.setTimeZone(TimeZone.getDefault());

		// applyPattern is skipped when the formatter already holds this pattern, saving a
		// recompile for repeated patterns.
		if (!result.toPattern().equals(pattern))
		{
			result.applyPattern(pattern);
		}

		return result;
	}

	/**
	 * Defaults throwNoneMatchedException to true.
	 */
	public static SageDate parseFirstMatch(String date, String[] formats, boolean isUTC, boolean convertPatterns, boolean throwException, Locale locale, boolean unixAsISO, boolean requireFullMatch)
		throws ConversionException
	{
		return parseFirstMatch(date, formats, isUTC, convertPatterns, throwException, locale, unixAsISO, requireFullMatch, true);
	}

	/**
	 * Tries formats in order: numeric keywords, UNIX_17 included, and ODATA return at once on
	 * success, a text pattern that fully matches ends the loop, and an exception from any format
	 * only moves on. If nothing matched, parseAny runs on the raw text with
	 * throwNoneMatchedException as its throwException.
	 */
	public static SageDate parseFirstMatch(String date, String[] formats, boolean isUTC, boolean convertPatterns, boolean throwException, Locale locale, boolean unixAsISO, boolean requireFullMatch, boolean throwNoneMatchedException)
		throws ConversionException
	{
		int origDateLength = date.length();
		String parseDate = date;
		String dateString = normalizeOffset(date);
		SageDate parsedDate = null;

		// A null array goes straight to parseAny.
		if (formats != null)
		{
			for (int i = 0; i < formats.length; i++)
			{
				try
				{
					String aformat = formats[i];

					if ((aformat.equals("UNIX")) || (aformat.equals("UNIXMILIS")) || (aformat.equals("UNIX_17")) || (aformat.equals("TICKS")) || (aformat.equals("FILETICKS")))
					{
						boolean isNumber = LookupUtils.isNumber(dateString, true);

						if ((!isNumber) && (dateString.length() > 1))
						{
							if ((dateString.indexOf('-') == 0) || (dateString.indexOf('+') == 0))
							{
								isNumber = LookupUtils.isNumber(dateString.substring(1), true);
							}

						}

						if (isNumber)
						{
							try
							{
								long longVal = LookupUtils.toLong(dateString, -1L);

								// -1 is toLong's default, so a failed conversion and the literal
								// value -1 both skip this format.
								if (longVal == -1L)
								{
									continue;
								}

								parsedDate = parseNumeric(aformat, longVal, unixAsISO, parseDate, requireFullMatch);

								if (parsedDate == null)
								{
									continue;
								}

								return parsedDate;
							}
							catch (ConversionException qe)
							{
								// If toLong or parseNumeric throws a ConversionException, the text
								// is read as a double instead, truncated toward zero and tried
								// once more.
								double tryToDouble = LookupUtils.toDouble(dateString, 0.5D);

								if (tryToDouble != 0.5D)
								{
									long longParsedDate = (long)tryToDouble;

									parsedDate = parseNumeric(aformat, longParsedDate, unixAsISO, parseDate, requireFullMatch);

									if (parsedDate != null)
									{
										return parsedDate;
									}
								}

							}

						}

					}
					else if (aformat.equals("ODATA"))
					{
						if ((!LookupUtils.isNullOrEmpty(dateString)) && (dateString.indexOf("Date(") > -1))
						{
							// Parsed as local time, whatever isUTC says.
							return parseODataDate(dateString, false);
						}

					}
					else
					{
						if (convertPatterns)
						{
							aformat = convertPattern(aformat);
						}

						// getCachedFormat creates its formatter non-lenient, and no code shown
						// here makes it lenient.
						SimpleDateFormat parser = getCachedFormat(aformat, locale);
						ParsePosition parsePos = new ParsePosition(0);

						if (isUTC)
						{
							parser.setTimeZone(gmtZone);
						}
						else
						{
							if (parser.getTimeZone().equals(gmtZone))
							{
								parser.setTimeZone(TimeZone.getDefault());
							}

						}

						parsedDate = new SageDate(parser.parse(dateString, parsePos));

						// Anything short of the whole normalized text is rejected.
						if (parsePos.getIndex() != dateString.length())
						{
							parsedDate = null;
						}
						else
						{
							applyFractionalSeconds(parsedDate, parseDate, aformat);
						}

						if (parsedDate != null)
						{
							rememberPattern(origDateLength, aformat);

							// A full text match ends the loop; parsedDate is returned below.
							break;
						}

					}

				}
				catch (Exception e)
				{
					// Clears any partial result so the fallback test below decides correctly.
					parsedDate = null;
				}

			}

		}

		if (parsedDate == null)
		{
			return parseAny(parseDate, isUTC, locale, throwNoneMatchedException);
		}

		return parsedDate;
	}

	/**
	 * Returns null when format is not one of the keywords or the value fails its range test;
	 * requireFullMatch turns the range tests on, which lets a list such as UNIX then UNIXMILIS
	 * pick the format by magnitude. unixAsISO is passed inverted as treatAsUtc.
	 */
	public static SageDate parseNumeric(String format, long longParsedDate, boolean unixAsISO, String parseDate, boolean requireFullMatch)
		throws ConversionException
	{
		SageDate parsedDate = null;

		// With requireFullMatch only values below 10^10 count as seconds, so a 13-digit
		// millisecond count falls through to UNIXMILIS.
		if ((format.equals("UNIX")) && ((!requireFullMatch) || (longParsedDate < 10000000000L)))
		{
			parsedDate = fromUnixSeconds(longParsedDate, !unixAsISO);

			boolean scientificNotation = (parseDate.contains("E")) || (parseDate.contains("e"));

			// Fraction recovery runs only when the raw text's first '.' sits exactly eight
			// characters from the end, meaning seven fractional digits, and the text has no
			// exponent; otherwise the truncated seconds stand.
			if ((unixAsISO) || (scientificNotation) || (parseDate.indexOf('.') != parseDate.length() - 8))
			{
				return parsedDate;
			}

			// Example: "1700000000.1234567" has its '.' at index 10 of 18; the three digits after
			// it, "123", add 123 ms and the last four, "4567", become 456700 ns.
			String millisString = parseDate.substring(parseDate.length() - 7, parseDate.length() - 4);
			parsedDate.addMillis(LookupUtils.toInt(millisString));
			parsedDate.setNanos(LookupUtils.toInt(parseDate.substring(parseDate.length() - 4)) * 100);

		}
		else if ((format.equals("UNIXMILIS")) && ((!requireFullMatch) || (longParsedDate < 10000000000000L)))
		{
			// Bounded below 10^13 under requireFullMatch.
			parsedDate = fromUnixMillis(longParsedDate, !unixAsISO);

		}
		else if ((format.equals("UNIX_17")) && ((!requireFullMatch) || (longParsedDate < 100000000000000000L)))
		{
			// Dividing by 10^4 turns 100-ns units since 1970 into milliseconds, dropping the last
			// four digits; bounded below 10^17 under requireFullMatch.
			parsedDate = fromUnixMillis(longParsedDate / 10000L, !unixAsISO);

		}
		else if ((format.equals("TICKS")) && ((!requireFullMatch) || (longParsedDate > 500000000000000000L)))
		{
			// Under requireFullMatch the value must exceed 5 * 10^17; fromTicks counts from
			// 0001-01-01.
			parsedDate = fromTicks(longParsedDate, !unixAsISO);

		}
		else if ((format.equals("FILETICKS")) && ((!requireFullMatch) || ((longParsedDate > 50000000000000000L) && (longParsedDate < 200000000000000000L))))
		{
			// Under requireFullMatch the value must lie between 5 * 10^16 and 2 * 10^17; the
			// file-time constructor counts from 1601-01-01.
			parsedDate = new SageDate(longParsedDate, true);
		}

		return parsedDate;
	}

	// Digits after the first three fractional-second digits become the sub-millisecond nanos.
	public static void applyFractionalSeconds(SageDate parsedDate, String parseDate, String aPattern)
		throws ConversionException
	{
		int numParsedDecimalPlaces = 0;
		int maxDecimalPlacesToParse = 6;
		int parsedMillis = 0;

		// Applies only to patterns with a '.S' or ',S' fraction, or the UNIX keyword; the fraction
		// is read after the last '.' or ',' of the raw text.
		if ((aPattern.indexOf(".S") > -1) || (aPattern.indexOf(",S") > -1) || (aPattern.equals("UNIX")))
		{
			int pos = Math.max(parseDate.lastIndexOf('.'), parseDate.lastIndexOf(','));

			if ((parseDate != null) && (pos > -1))
			{
				pos++;

				for (; pos < parseDate.length(); pos++)
				{
					char c = parseDate.charAt(pos);

					if ((c < '0') || (c > '9'))
					{
						break;
					}

					// The first three digits are the milliseconds the formatter already parsed, so
					// they are only counted.
					if (numParsedDecimalPlaces < 3)
					{
						numParsedDecimalPlaces++;
					}
					else
					{
						// At most six digits beyond the milliseconds are collected; later ones are
						// ignored.
						if (maxDecimalPlacesToParse <= 0)
						{
							break;
						}

						maxDecimalPlacesToParse--;

						parsedMillis *= 10;
						parsedMillis += (c - '0');
					}

				}

			}

		}

		// Fewer than six collected digits are scaled up by powers of ten to nanoseconds. Example:
		// ".1234567" skips 123, collects 4567 with two places left, and stores 456700. With only
		// three digits nothing is collected, and collected digits that are all zero leave nanos
		// unchanged.
		if (maxDecimalPlacesToParse < 6)
		{
			if (parsedMillis != 0)
			{
				while (maxDecimalPlacesToParse > 0)
				{
					maxDecimalPlacesToParse--;
					parsedMillis *= 10;
				}

				parsedDate.setNanos(parsedMillis);
			}

		}

	}

	/**
	 * Current instant in the default zone, unflagged.
	 */
	public static SageDate now()
	{
		return new SageDate();
	}

	public static SageDate nowUtc()
	{
		// toUtc returns a flagged copy whose default-zone wall clock shows the current UTC time.
		return now().toUtc();
	}

	public static boolean isLeapYear(int year)
		throws ConversionException
	{
		// Accepts years 1 through 9999 inclusive; anything else throws.
		if ((year < 1) || (year > 9999))
		{
			throw new DateValueException("The year is out of range. (0 < year < 9999)");
		}

		// Gregorian rule: divisible by 4, except centuries not divisible by 400, so 2024 and 2000
		// are leap years and 1900 is not.
		if (year % 4 != 0)
		{
			return false;
		}

		if (year % 100 == 0)
		{
			return year % 400 == 0;
		}

		return true;
	}

	public void addDays(int delta)
	{
		ensureCalendar();
		// Field 6 is DAY_OF_YEAR; Calendar.add carries into month and year, so 2024-12-31 plus one
		// day is 2025-01-01.
		calendar.add(6, delta);
	}

	public void addHours(int delta)
	{
		ensureCalendar();
		// Field 11 is HOUR_OF_DAY; overflow carries into the date.
		calendar.add(11, delta);
	}

	public void addMillis(int delta)
	{
		ensureCalendar();
		// Field 14 is MILLISECOND; an int covers about 24.8 days either way, which is why
		// addLongMillis exists.
		calendar.add(14, delta);
	}

	/**
	 * Calendar.add takes an int, so deltas beyond the int range are applied in chunks of that
	 * range, in either direction.
	 */
	public void addLongMillis(long delta)
	{
		ensureCalendar();
		// Example: 5,000,000,000 is applied as 2,147,483,647 twice and then 705,032,706.
		while (delta > 2147483647L)
		{
			calendar.add(14, 2147483647);

			delta -= 2147483647L;
		}

		while (delta < -2147483648L)
		{
			calendar.add(14, -2147483648);

			delta += 2147483648L;
		}

		calendar.add(14, (int)delta);
	}

	public void addMinutes(int delta)
	{
		ensureCalendar();
		// Field 12 is MINUTE.
		calendar.add(12, delta);
	}

	public void addMonths(int delta)
	{
		ensureCalendar();
		// Field 2 is MONTH; Calendar.add clamps the day when the new month is shorter, so
		// 2024-01-31 plus one month is 2024-02-29.
		calendar.add(2, delta);
	}

	public void addSeconds(int delta)
	{
		ensureCalendar();
		// Field 13 is SECOND.
		calendar.add(13, delta);
	}

	/**
	 * Same chunking as addLongMillis but in seconds, for deltas outside the int range.
	 */
	public void addLongSeconds(long delta)
	{
		ensureCalendar();
		while (delta > 2147483647L)
		{
			calendar.add(13, 2147483647);

			delta -= 2147483647L;
		}

		while (delta < -2147483648L)
		{
			calendar.add(13, -2147483648);

			delta += 2147483648L;
		}

		calendar.add(13, (int)delta);
	}

	/**
	 * Keeps only the part below one millisecond, since milliseconds live in the calendar:
	 * 123456700 is stored as 456700. Java's remainder keeps the sign of a negative argument.
	 */
	public void setNanos(int nanos)
	{
		this.nanos = (nanos % 1000000);
	}

	public int getTotalNanos()
	{
		// Example: 123 ms with 456700 stored nanos gives 123456700; the total stays below one
		// billion, so it fits in an int.
		return getMillisecond() * 1000000 + this.nanos;
	}

	public void addYears(int delta)
	{
		ensureCalendar();

		// Field 1 is YEAR; Calendar.add clamps, so 2024-02-29 plus one year is 2025-02-28.
		calendar.add(1, delta);
	}

	/**
	 * Calendar.compareTo compares instants only, so zone, utcFlag and nanos play no part.
	 */
	public int compareTo(SageDate otherDate)
	{
		ensureCalendar();
		otherDate.ensureCalendar();

		return calendar.compareTo(otherDate.calendar);
	}

	public boolean sameAs(SageDate otherDate)
	{
		ensureCalendar();
		otherDate.ensureCalendar();

		// Calendar.equals also compares the zone and calendar settings, so the same instant held
		// in two different zones is unequal; nanos and utcFlag are not compared.
		return calendar.equals(otherDate.calendar);
	}

	@Override
	public boolean equals(Object otherDate)
	{
		// Any other type, including null, is unequal.
		if ((otherDate instanceof SageDate))
		{
			return sameAs((SageDate)otherDate);
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		long t = getTicks();

		// Folds the 64-bit tick count into an int by XOR of its high and low halves.
		return (int)(t >>> 32 ^ t);
	}

	/**
	 * Types 0-4 divide the millisecond difference by a day, hour, minute, second or 1, truncating
	 * toward zero, so 36 hours gives 1 day and -36 hours gives -1. Types 6-8 subtract month,
	 * quarter and year numbers, ignoring smaller fields. Positive results mean this is later than
	 * otherDate.
	 */
	public long diffIn(SageDate otherDate, int intervalType)
		throws DateValueException
	{
		ensureCalendar();
		otherDate.ensureCalendar();

		long diff = calendar.getTimeInMillis() - otherDate.calendar.getTimeInMillis();

		switch (intervalType)
		{
		case 0:
			return diff / 86400000L;
		case 1:
			return diff / 3600000L;
		case 2:
			return diff / 60000L;
		case 3:
			return diff / 1000L;
		case 4:
			return diff;
		case 5:

			// Both DST tests use the JVM default zone, whatever zone either calendar holds; one
			// hour is added or removed when exactly one of the two dates falls in daylight time.
			boolean dstStart = TimeZone.getDefault().inDaylightTime(getJavaDate());
			boolean dstEnd = TimeZone.getDefault().inDaylightTime(otherDate.getJavaDate());

			if ((dstStart) && (!dstEnd))
			{
				diff += 3600000L;
			}
			else if ((!dstStart) && (dstEnd))
			{
				diff -= 3600000L;
			}

			// Counts week boundaries that start on Sunday: Monday 2024-01-15 minus Saturday
			// 2024-01-13 is 2 days, 0 whole weeks, but Monday's 1 is below Saturday's 6, so the
			// result is 1. Wednesday 2024-01-10 minus Monday 2024-01-01 is 9 days and gives 1 with
			// no correction.
			if ((diff > 0L) && (getDayOfWeek() < otherDate.getDayOfWeek()))
			{
				return diff / 604800000L + 1L;
			}
			if ((diff < 0L) && (getDayOfWeek() > otherDate.getDayOfWeek()))
			{
				return diff / 604800000L - 1L;
			}

			return diff / 604800000L;
		case 6:
			// Example: 2024-01-31 against 2023-12-01 gives 1 - 12 + 1 * 12 = 1.
			return getMonth() - otherDate.getMonth() + (getYear() - otherDate.getYear()) * 12;
		case 7:
			return getQuarter() - otherDate.getQuarter() + (getYear() - otherDate.getYear()) * 4;
		case 8:
			return getYear() - otherDate.getYear();
		}

		// Any other intervalType, negatives included, ends here.
		throw new DateValueException("An unsupported interval type was specified.");
	}

	/**
	 * Same as format(pattern, false): US locale, pattern conversion on, no target zone.
	 */
	public String format(String pattern)
	{
		return format(pattern, false);
	}

	public String formatLocale(String pattern, boolean roundTrip, Locale locale)
	{
		return formatPattern(pattern, roundTrip, true, locale);
	}

	public String formatPattern(String pattern, boolean roundTrip, boolean parsePattern, Locale locale)
	{
		return formatInZone(pattern, roundTrip, parsePattern, locale, null);
	}

	/**
	 * Short codes pick a formatter; UNIX, UNIXMILIS and file return numbers as text; any other
	 * pattern is converted when parsePattern is set and built in the locale. The chosen formatter
	 * is cloned, given a zone from formatZone, roundTrip or the calendar's GMT zone, and applied
	 * to the UTC copy when one was made.
	 */
	public String formatInZone(String pattern, boolean roundTrip, boolean parsePattern, Locale locale, String formatZone)
	{
		if (LookupUtils.isNullOrEmpty(pattern))
		{
			pattern = defaultPattern;
		}

		boolean convertedFromUtc = false;

		// Must run before standardFormats is indexed below.
		initStandardFormats();

		DateFormat df = null;
		SageDate adjustedDate = null;

		// After this call this.date is null, so output below comes from calendar unless a UTC copy
		// is made.
		ensureCalendar();

		// Standard formats use the locale captured when they were built, not the locale argument:
		// index 16 is SHORT date, 19 FULL date, 12 FULL date with SHORT time, 13 FULL date with
		// MEDIUM time, 0 SHORT date and time, 1 SHORT date with MEDIUM time, 20 SHORT time and 21
		// MEDIUM time.
		if ((pattern.equals("d")) || (pattern.equalsIgnoreCase("short")))
		{
			df = standardFormats[16];
		}
		else if ((pattern.equals("D")) || (pattern.equalsIgnoreCase("full")))
		{
			df = standardFormats[19];
		}
		else if (pattern.equals("f"))
		{
			df = standardFormats[12];
		}
		else if (pattern.equals("F"))
		{
			df = standardFormats[13];
		}
		else if (pattern.equals("g"))
		{
			df = standardFormats[0];
		}
		else if (pattern.equals("G"))
		{
			df = standardFormats[1];
		}
		else if (pattern.equalsIgnoreCase("r"))
		{
			// English day and month names whatever the locale; roundTrip forces GMT output below.
			df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(Locale.ENGLISH));

			roundTrip = true;
		}
		else if (pattern.equals("s"))
		{
			// The thread-cached formatter in the given locale, copied by the clone below before
			// use.
			df = getCachedFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
		}
		else if (pattern.equals("t"))
		{
			df = standardFormats[20];
		}
		else if (pattern.equals("T"))
		{
			df = standardFormats[21];
		}
		else if (pattern.equals("u"))
		{
			// The Z is a quoted literal, and roundTrip prints the fields in GMT to match it.
			df = getCachedFormat("yyyy-MM-dd HH:mm:ss'Z'", locale);

			roundTrip = true;
		}
		else if (pattern.equals("U"))
		{
			// FULL date with MEDIUM time, printed in GMT.
			df = standardFormats[13];

			roundTrip = true;
		}
		else
		{
			if (LookupUtils.equalsIgnoreCase(pattern, "UNIX"))
			{
				// Seconds since 1970 from the calendar, truncated toward zero; the keyword check
				// ignores case.
				return getUnixSeconds() + "";
			}
			if (LookupUtils.equalsIgnoreCase(pattern, "UNIXMILIS"))
			{
				return getUnixMillis() + "";
			}
			if (pattern.toLowerCase().equals("file"))
			{
				// File-time count: milliseconds since 1970 moved to a 1601 origin in 100-ns units,
				// plus nanos / 100 for the part below a millisecond.
				long millis = calendar.getTimeInMillis();
				int nanos = this.nanos / 100;

				return LookupUtils.longToString(millisToFileTime(millis, nanos));
			}

			if (parsePattern)
			{
				String originalPattern = pattern;

				pattern = convertPattern(pattern);

				// A pattern ending in Z means UTC output with a literal Z. convertPattern turned
				// that Z into ZZZ; everything from the first Z on becomes a quoted Z, so
				// "yyyy-MM-dd HH:mm:ssZ" turns into "yyyy-MM-dd HH:mm:ss'Z'". Unless utcFlag is
				// already set, toUtc supplies a copy whose default-zone wall clock shows UTC.
				if (originalPattern.endsWith("Z"))
				{
					int zPos = pattern.indexOf('Z');
					pattern = pattern.substring(0, zPos) + "'Z'";

					convertedFromUtc = this.utcFlag;

					if (!convertedFromUtc)
					{
						adjustedDate = toUtc();

						convertedFromUtc = true;
					}

				}

			}

			// Fractional-second letters are replaced by literal digits (millis plus sub-millisecond nanos).
			if (pattern.contains(".S"))
			{
				// Looks for the longest run of S letters after a '.', from nine letters down to
				// one.
				String csg = ".SSSSSSSSS";

				while (csg.length() > 1)
				{
					if (pattern.contains(csg))
					{
						break;
					}

					csg = csg.substring(0, csg.length() - 1);
				}

				if (csg.length() > 1)
				{
					int ms = getMillisecond();
					int ns = this.nanos;
					// Nine digits, milliseconds then the six sub-millisecond digits, of which the
					// first n are kept for n letters. Example: 123 ms and nanos 456700 give
					// "123456700", so ".SSSS" becomes ".1234"; digits are not pattern letters, so
					// SimpleDateFormat prints them as they stand.
					String s = String.format("%03d", new Object[] { Integer.valueOf(ms) }) + String.format("%06d", new Object[] { Integer.valueOf(ns) });

					pattern = pattern.replace(csg, "." + s.substring(0, csg.length() - 1));
				}

			}

			// With a locale a new formatter is built; without one the thread-cached formatter in
			// the US locale is used.
			if (locale != null)
			{
				df = new SimpleDateFormat(pattern, locale);
			}
			else
			{
				df = getCachedFormat(pattern, Locale.US);
			}

		}

		// Each call formats with its own copy, so shared formatters are never used or changed.
		df = (DateFormat)df.clone();

		TimeZone javaTimeZone = null;

		if ((convertedFromUtc) && (pattern.equals("u")))
		{
			adjustedDate = toLocal();
		}
		else if (!LookupUtils.isNullOrEmpty(formatZone))
		{
			try
			{
				javaTimeZone = df.getTimeZone();

				// The zone name goes through resolveTimeZone; if resolving fails, the formatter
				// keeps its own zone.
				df.setTimeZone(resolveTimeZone(formatZone));
			}
			catch (Exception e)
			{
			}

		}
		else if ((!convertedFromUtc) && (roundTrip))
		{
			// roundTrip without a UTC copy prints the instant's GMT fields.
			df.setTimeZone(gmtZone);
		}
		else if (this.calendar.getTimeZone().equals(gmtZone))
		{
			// A calendar already in GMT, such as one set by the non-local ticks constructor,
			// prints in GMT instead of the formatter's default zone.
			df.setTimeZone(gmtZone);
		}

		String dateString = "";

		if (adjustedDate != null)
		{
			// toUtc returns a Date-backed copy whose calendar is null, so this branch formats its
			// date.
			if (adjustedDate.date != null)
			{
				dateString = df.format(adjustedDate.date);
			}
			else
			{
				dateString = df.format(adjustedDate.calendar.getTime());
			}
		}
		else if (this.date != null)
		{
			dateString = df.format(this.date);
		}
		else
		{
			dateString = df.format(this.calendar.getTime());
		}

		if (javaTimeZone != null)
		{
			df.setTimeZone(javaTimeZone);
		}

		// Converted patterns end in ZZZ, which prints an offset such as -0500; inserting a colon
		// before the last two characters gives -05:00.
		if ((pattern.endsWith("zzz")) || (pattern.endsWith("ZZZ")))
		{
			dateString = dateString.substring(0, dateString.length() - 2) + ":" + dateString.substring(dateString.length() - 2);
		}

		return dateString;
	}

	/**
	 * The locale is fixed to US.
	 */
	public String format(String pattern, boolean roundTrip)
	{
		Locale locale = Locale.US;

		return formatLocale(pattern, roundTrip, locale);
	}

	@Override
	public String toString()
	{
		// Uses defaultPattern in the US locale, with pattern conversion on, so the output ends in
		// an offset such as -05:00.
		return format(defaultPattern);
	}

	public SageDate toUtc()
	{
		return toTimeZone(null);
	}

	/**
	 * tz null gives UTC; otherwise tz must be a TimeZone, and the instant moves back by that
	 * zone's zone and DST offsets at that instant. A flagged value is returned as it is, so
	 * converting twice does not shift twice.
	 */
	public SageDate toTimeZone(Object tz)
	{
		if (this.utcFlag)
		{
			return this;
		}

		ensureCalendar();

		Calendar javaCalendar = Calendar.getInstance();

		java.util.Date utcDate;
		if (tz == null)
		{
			// The UTC fields are rebuilt as a Timestamp, whose deprecated field constructor reads
			// them in the default zone, so the result's local wall clock shows UTC. Example: in a
			// zone five hours west of UTC, 10:00 local (15:00 UTC) becomes a value reading 15:00
			// locally. Milliseconds times one million become the Timestamp's nanos.
			javaCalendar.setTimeZone(gmtZone);
			javaCalendar.setTimeInMillis(this.calendar.getTimeInMillis());

			utcDate = new Timestamp(javaCalendar.get(1) - 1900, javaCalendar.get(2), javaCalendar.get(5), javaCalendar.get(11), javaCalendar.get(12), javaCalendar.get(13), javaCalendar
				.get(14) * 1000000);
		}
		else
		{
			javaCalendar.setTimeZone((TimeZone)tz);
			javaCalendar.setTime(this.calendar.getTime());
			// Fields 15 and 16 are ZONE_OFFSET and DST_OFFSET for the instant just set.
			javaCalendar.add(14, -(javaCalendar.get(15) + javaCalendar.get(16)));

			utcDate = javaCalendar.getTime();
		}

		SageDate result = new SageDate(utcDate, true);

		// Only positive sub-millisecond nanos are copied; the Timestamp's own nanos carry just the
		// milliseconds.
		if (this.nanos > 0)
		{
			result.setNanos(this.nanos);
		}

		return result;
	}

	/**
	 * Reverses toTimeZone(null) for the default zone. Example in a zone five hours west of UTC: a
	 * flagged value reading 15:00 locally has the -5 h offset added, giving fields of 10:00, which
	 * the Timestamp reads back as 10:00 local. Unflagged values are returned unchanged.
	 */
	public SageDate toLocal()
	{
		if (!this.utcFlag)
		{
			return this;
		}

		ensureCalendar();

		Calendar localCalendar = Calendar.getInstance();

		localCalendar.setTimeZone(TimeZone.getDefault());
		localCalendar.setTime(this.calendar.getTime());

		localCalendar.add(14, localCalendar.get(15) + localCalendar.get(16));

		java.util.Date localDate = new Timestamp(localCalendar.get(1) - 1900, localCalendar.get(2), localCalendar.get(5), localCalendar.get(11), localCalendar.get(12), localCalendar
			.get(13), localCalendar.get(14) * 1000000);

		SageDate result = new SageDate(localDate, false);

		if (this.nanos > 0)
		{
			result.setNanos(this.nanos);
		}

		return result;
	}

	/**
	 * Moves the instant by the default zone's zone plus DST offset minus the given span; in a zone
	 * one hour east of UTC without DST, hours 2 moves it back one hour. The offsets are read
	 * before the add.
	 */
	public SageDate addTimeOfDay(int hours, int minutes, int seconds)
	{
		ensureCalendar();

		Calendar localCalendar = Calendar.getInstance();

		localCalendar.setTime(this.calendar.getTime());

		localCalendar.add(14, localCalendar.get(15) + localCalendar.get(16) - (hours * 3600000 + minutes * 60000 + seconds * 1000));

		SageDate result = new SageDate(localCalendar.getTime());

		if (this.nanos > 0)
		{
			result.setNanos(this.nanos);
		}

		return result;
	}

	/**
	 * "d" selects the SHORT date format of the locale captured by initStandardFormats.
	 */
	public String formatShortDate()
	{
		return format("d");
	}

	/**
	 * For flagged values the calendar's zone and DST offsets are added to the instant before
	 * conversion; nanos / 100 drops anything below 100 ns. Example: epoch millis 0 with no offset
	 * and no nanos gives 621355968000000000.
	 */
	public long getTicks()
	{
		ensureCalendar();

		int offset = 0;

		if (this.utcFlag)
		{
			offset = this.calendar.get(15) + this.calendar.get(16);
		}

		return millisToTicks(this.calendar.getTimeInMillis() + offset, this.nanos / 100);
	}

	public int getYear()
	{
		ensureCalendar();

		// YEAR counts within the era, so 1 BC reads as 1; signedYear gives the astronomical form.
		return calendar.get(1);
	}

	/**
	 * An ISO week belongs to the year of its Thursday, so the copy moves to the Thursday of its
	 * Monday-to-Sunday week. Example: Monday 2024-12-30 moves three days to Thursday 2025-01-02,
	 * giving 2025.
	 */
	public int getIsoYear()
	{
		SageDate temp = new SageDate(getTicks());
		temp.addDays(4 - temp.getIsoDayOfWeek());

		return temp.getYear();
	}

	/**
	 * Months 1-3 give 1, 4-6 give 2, 7-9 give 3 and 10-12 give 4.
	 */
	public int getQuarter()
	{
		int month = getMonth();
		if (month >= 10)
		{
			return 4;
		}
		if (month >= 7)
		{
			return 3;
		}
		if (month >= 4)
		{
			return 2;
		}

		return 1;
	}

	public int getMonth()
	{
		ensureCalendar();

		// Calendar months are 0-based; this returns 1 for January.
		return calendar.get(2) + 1;
	}

	public int getDay()
	{
		ensureCalendar();

		return calendar.get(5);
	}

	public int getDayOfWeek()
	{
		ensureCalendar();

		// Calendar numbers Sunday as 1, so this returns 0 for Sunday through 6 for Saturday.
		return calendar.get(7) - 1;
	}

	public int getIsoDayOfWeek()
	{
		// ISO numbering: Monday 1 through Sunday 7.
		int dow = getDayOfWeek();

		if (dow == 0)
		{
			dow = 7;
		}

		return dow;
	}

	public int getWeekOfYear()
	{
		ensureCalendar();

		// Field 3 is WEEK_OF_YEAR; with initCalendarRules' seven-day minimum, week 1 is the first
		// full week starting on the locale's first weekday, and earlier days belong to the
		// previous year's last week.
		return calendar.get(3);
	}

	public int getIsoWeek()
	{
		// Examples: Monday 2024-01-01 (day 1, weekday 1) gives (1 - 1 + 10) / 7 = 1; Friday
		// 2021-01-01 gives 6 / 7 = 0, so the week of 2020-12-31 is used, which computes to 53.
		int woy = (getDayOfYear() - getIsoDayOfWeek() + 10) / 7;

		if (woy == 0)
		{
			return new SageDate(getYear() - 1, 12, 31, 0, 0, 0).getIsoWeek();
		}

		// Week 53 stands only when its Thursday lies in the same year: Monday 2024-12-30 computes
		// 53, but its ISO year is 2025, so it is week 1.
		if ((woy == 53) && (getIsoYear() != getYear()))
		{
			return 1;
		}

		return woy;
	}

	public int getDayOfYear()
	{
		ensureCalendar();

		return calendar.get(6);
	}

	public int getDaysInMonth()
	{
		ensureCalendar();

		// Actual maximum of DAY_OF_MONTH for this month and year, such as 29 for February 2024.
		return calendar.getActualMaximum(5);
	}

	public int getHour()
	{
		ensureCalendar();

		// HOUR_OF_DAY, 0 to 23.
		return calendar.get(11);
	}

	public int getMinute()
	{
		ensureCalendar();

		return calendar.get(12);
	}

	public int getSecond()
	{
		ensureCalendar();

		return calendar.get(13);
	}

	public int getMillisecond()
	{
		ensureCalendar();

		return calendar.get(14);
	}

	public java.util.Date getJavaDate()
	{
		// While the value is Date-backed this returns that same Date object; otherwise
		// Calendar.getTime creates a new Date on each call.
		if (this.date != null)
		{
			return this.date;
		}

		return this.calendar.getTime();
	}

	public void setTag(int newTag)
	{
		this.tag = newTag;
	}

	public int getTag()
	{
		return this.tag;
	}

	// Pads fractional seconds to three digits and rewrites a trailing zone suffix into +hhmm form.
	private static String normalizeOffset(String dateString)
	{
		if (LookupUtils.isNullOrEmpty(dateString))
		{
			return dateString;
		}

		dateString = dateString.trim();

		// Fraction resizing only looks at text longer than 10 characters, so a bare date comes
		// back just trimmed.
		if (dateString.length() > 10)
		{
			boolean notNumber = LookupUtils.isNumber(dateString, true);

			// Resizing is skipped only when isNumber accepts the text with true but rejects it
			// with false; all other text goes on.
			notNumber = (notNumber) && (!LookupUtils.isNumber(dateString, false));

			if (!notNumber)
			{
				// Position just after the last '.' or ','; it counts as a seconds fraction only
				// when a ':' sits three or two characters before the separator, as in ":ss." or
				// ":s.".
				int spotlengthlessthan3 = dateString.lastIndexOf('.');

				spotlengthlessthan3 = Math.max(spotlengthlessthan3, dateString.lastIndexOf(','));
				spotlengthlessthan3++;

				if ((spotlengthlessthan3 > 3) && ((dateString.charAt(spotlengthlessthan3 - 4) == ':') || (dateString.charAt(spotlengthlessthan3 - 3) == ':')))
				{
					StringBuilder sb = new StringBuilder();

					int c = 0;
					int leafoverbad = 0;

					// Counts the digit run after the separator and keeps its first three digits,
					// then pads with zeros to three.
					for (int x = spotlengthlessthan3; (x < dateString.length()) && (dateString.charAt(x) >= '0') && (dateString.charAt(x) <= '9'); x++)
					{
						if (sb.length() < 3)
						{
							sb.append(dateString.charAt(x));
						}

						c++;
					}

					leafoverbad = 3 - sb.length();

					for (int x = 0; x < leafoverbad; x++)
					{
						sb.append('0');
					}

					// Rewritten only when the run had more or fewer than three digits:
					// "10:20:30.5" becomes "10:20:30.500" and "10:20:30.1234567+0100" becomes
					// "10:20:30.123+0100". The dropped digits remain in the raw text for
					// applyFractionalSeconds.
					if ((c > sb.length()) || (leafoverbad > 0))
					{
						dateString = dateString.substring(0, spotlengthlessthan3) + sb.toString() + (c + spotlengthlessthan3 < dateString.length() ? dateString.substring(spotlengthlessthan3 + c) : "");
					}

				}

			}

		}

		if (dateString.length() > 10)
		{
			// The last six characters are examined for a zone suffix; each case below rewrites it
			// as a four-digit +hhmm or -hhmm offset.
			String end = dateString.substring(dateString.length() - 6);

			int plusPos = end.lastIndexOf("+");
			int minusPos = end.lastIndexOf("-");
			int colonPos = end.lastIndexOf(":");

			// A sign with one digit: "10:00+5" becomes "10:00+0500".
			if ((plusPos == 4) || (minusPos == 4))
			{
				end = end.substring(0, 5) + "0" + end.substring(5) + "00";
				dateString = dateString.substring(0, dateString.length() - 6) + end;
			}
			else if ((plusPos == 3) || (minusPos == 3))
			{
				// A sign with two digits: "10:00+05" becomes "10:00+0500".
				end = end + "00";

				dateString = dateString.substring(0, dateString.length() - 6) + end;
			}
			else if (((plusPos == 1) || (minusPos == 1)) && (colonPos == 3))
			{
				// A one-digit hour with minutes: "+5:30" becomes "+0530".
				end = end.substring(0, 2) + "0" + end.substring(2, 3) + end.substring(4);

				dateString = dateString.substring(0, dateString.length() - 6) + end;
			}
			else if (((plusPos == 0) || (minusPos == 0)) && (colonPos == 3))
			{
				// A full "+05:30" or "-05:00" loses its colon, except right after "GMT", where
				// "GMT+05:30" is left whole for the zone-name parsers.
				if (!"GMT".equals(dateString.substring(dateString.length() - 9, dateString.length() - 6)))
				{
					end = end.substring(0, 3) + end.substring(4);

					dateString = dateString.substring(0, dateString.length() - 6) + end;
				}

			}
			else if (end.charAt(end.length() - 1) == 'Z')
			{
				// A trailing Z becomes "+0000": "10:00:00Z" turns into "10:00:00+0000".
				end = end.substring(0, 5) + "+0000";

				dateString = dateString.substring(0, dateString.length() - 6) + end;
			}

		}

		return dateString;
	}

	/**
	 * Multiplies by 1000 and defers to fromUnixMillis.
	 */
	public static SageDate fromUnixSeconds(long unixSeconds, boolean treatAsUtc)
	{
		return fromUnixMillis(unixSeconds * 1000L, treatAsUtc);
	}

	/**
	 * The instant is set while the calendar is in GMT. With treatAsUtc the calendar switches to
	 * the default zone and keeps the instant; otherwise toUtc returns a flagged copy whose
	 * default-zone wall clock shows the UTC time.
	 */
	public static SageDate fromUnixMillis(long unixMillis, boolean treatAsUtc)
	{
		SageDate result = new SageDate(1970, 1, 1, 0, 0, 0, 0);

		result.calendar.setTimeZone(gmtZone);
		result.calendar.setTimeInMillis(unixMillis);

		if (treatAsUtc)
		{
			result.calendar.setTimeZone(TimeZone.getDefault());
		}
		else
		{
			result = result.toUtc();
		}

		return result;
	}

	/**
	 * Same two outcomes as fromUnixMillis, starting from 100-ns ticks counted from 0001-01-01.
	 */
	public static SageDate fromTicks(long ticks, boolean treatAsUtc)
	{
		SageDate result = new SageDate(ticks, false);

		result.calendar.setTimeZone(gmtZone);

		if (treatAsUtc)
		{
			result.calendar.setTimeZone(TimeZone.getDefault());
		}
		else
		{
			result = result.toUtc();
		}

		return result;
	}

	public long getUnixSeconds()
	{
		// Division truncates toward zero, so -1500 ms gives -1 second.
		return getUnixMillis() / 1000L;
	}

	public long getUnixMillis()
	{
		// The calendar's instant as is; utcFlag does not change it.
		ensureCalendar();

		return this.calendar.getTimeInMillis();
	}

	@Override
	public Object clone()
	{
		// The calendar built by the no-argument constructor is replaced at once; calendar and date
		// are cloned, so later changes to either object do not reach the other.
		SageDate result = new SageDate();

		result.tag = this.tag;
		result.calendar = ((GregorianCalendar)(this.calendar == null ? null : this.calendar.clone()));
		result.date = ((java.util.Date)(this.date == null ? null : this.date.clone()));
		result.utcFlag = this.utcFlag;
		result.nanos = this.nanos;

		return result;
	}

	/**
	 * Accepts text such as "/Date(1700000000000+0100)/": milliseconds since 1970 with an optional
	 * signed hhmm suffix. Any exception, such as a missing ')', yields tick 0 read in GMT instead.
	 */
	public static SageDate parseODataDate(String date, boolean isUTC)
	{
		SageDate result = null;
		try
		{
			String dateString = date;
			int pos = date.indexOf("Date(");

			if (pos >= 0)
			{
				// Only the text between "Date(" and the first ')' is used.
				dateString = date.substring(pos + 5, date.indexOf(")"));
			}

			int timeZoneStart = dateString.lastIndexOf("+");
			boolean isPlus = false;

			// A '+' takes priority; otherwise the last '-' is the zone sign. A '-' at index 0 only
			// marks a negative count, because a suffix is split off only when the sign lies past
			// the start.
			if (timeZoneStart < 0)
			{
				timeZoneStart = dateString.lastIndexOf("-");
			}
			else
			{
				isPlus = true;
			}

			long dateInMillis = 0L;

			if (timeZoneStart > 0)
			{
				dateInMillis = LookupUtils.toLong(dateString.substring(0, timeZoneStart), 0L);
			}
			else
			{
				dateInMillis = LookupUtils.toLong(dateString, 0L);
			}

			// Milliseconds since 1970 become ticks since 0001-01-01; the local constructor then
			// shifts the instant so the default-zone fields show the UTC wall clock.
			result = new SageDate((dateInMillis + 62135596800000L) * 10000L, false, true);

			int startOffset = result.calendar.getTimeZone().getOffset(result.calendar.getTime().getTime());

			if (timeZoneStart > 0)
			{
				// A '-' stays in the substring while a '+' is skipped, so "-0500" gives -500 and
				// "+0100" gives 100; only whole hours, value / 100, are added, so the 30 of
				// "+0530" is dropped.
				int zoneOffset = LookupUtils.toInt(dateString.substring(isPlus ? timeZoneStart + 1 : timeZoneStart));

				result.addHours(zoneOffset / 100);
			}

			int newOffset = result.calendar.getTimeZone().getOffset(result.calendar.getTime().getTime());

			// If the hour shift crossed a DST change in the default zone, the difference is undone
			// so the shift stays a fixed number of hours.
			if (newOffset != startOffset)
			{
				result.addMillis(startOffset - newOffset);
			}

			if (!isUTC)
			{
				// Unless isUTC, the default zone's offset at the final instant is added as well.
				result.addMillis(newOffset);
			}

		}
		catch (Exception e)
		{
			result = new SageDate(0L, false, false);
		}

		return result;
	}

	/**
	 * TimeZone.getTimeZone returns GMT for IDs it does not know, so a GMT answer for any name
	 * other than GMT (any case) or exactly UTC sends the name to the display-name tables. Example:
	 * "Eastern Standard Time" resolves to America/New_York. A name neither the platform nor the
	 * tables know throws DateValueException.
	 */
	public static TimeZone resolveTimeZone(String tzName)
		throws ConversionException
	{
		TimeZone javaTimeZone = null;

		javaTimeZone = TimeZone.getTimeZone(tzName);

		if ((!tzName.equalsIgnoreCase("GMT")) && (!tzName.equals("UTC")) && (javaTimeZone.getID().equals("GMT")))
		{
			javaTimeZone = TimeZone.getTimeZone(resolveZoneId(tzName));

			if (javaTimeZone.getID().equals("GMT"))
			{
				throw new DateValueException("Unable to resolve the timezone \"" + tzName + "\" to one recognized by the system.");
			}

		}

		return javaTimeZone;
	}

	/**
	 * Called once from the static initializer; if a key is put twice, the later value replaces the
	 * earlier.
	 */
	private static void initZoneTables()
	{
		javaToWindowsZone.put("Africa/Abidjan", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Accra", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Addis_Ababa", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Algiers", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Asmara", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Asmera", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Bamako", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Bangui", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Banjul", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Bissau", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Blantyre", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Brazzaville", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Bujumbura", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Cairo", "Egypt Standard Time");
		javaToWindowsZone.put("Africa/Casablanca", "Morocco Standard Time");
		javaToWindowsZone.put("Africa/Ceuta", "Romance Standard Time");
		javaToWindowsZone.put("Africa/Conakry", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Dakar", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Dar_es_Salaam", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Djibouti", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Douala", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/El_Aaiun", "Morocco Standard Time");
		javaToWindowsZone.put("Africa/Freetown", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Gaborone", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Harare", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Johannesburg", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Juba", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Kampala", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Khartoum", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Kigali", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Kinshasa", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Lagos", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Libreville", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Lome", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Luanda", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Lubumbashi", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Lusaka", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Malabo", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Maputo", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Maseru", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Mbabane", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Mogadishu", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Monrovia", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Nairobi", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Ndjamena", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Niamey", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Nouakchott", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Ouagadougou", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Porto-Novo", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Sao_Tome", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Timbuktu", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Tripoli", "Libya Standard Time");
		javaToWindowsZone.put("Africa/Tunis", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Windhoek", "Namibia Standard Time");
		javaToWindowsZone.put("America/Adak", "Aleutian Standard Time");
		javaToWindowsZone.put("America/Anchorage", "Alaskan Standard Time");
		javaToWindowsZone.put("America/Anguilla", "SA Western Standard Time");
		javaToWindowsZone.put("America/Antigua", "SA Western Standard Time");
		javaToWindowsZone.put("America/Araguaina", "Tocantins Standard Time");
		javaToWindowsZone.put("America/Argentina/Buenos_Aires", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Catamarca", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/ComodRivadavia", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Cordoba", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Jujuy", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/La_Rioja", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Mendoza", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Rio_Gallegos", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Salta", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/San_Juan", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/San_Luis", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Tucuman", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Ushuaia", "Argentina Standard Time");
		javaToWindowsZone.put("America/Aruba", "SA Western Standard Time");
		javaToWindowsZone.put("America/Asuncion", "Paraguay Standard Time");
		javaToWindowsZone.put("America/Atikokan", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Atka", "Aleutian Standard Time");
		javaToWindowsZone.put("America/Bahia", "Bahia Standard Time");
		javaToWindowsZone.put("America/Bahia_Banderas", "Central Standard Time (Mexico)");
		javaToWindowsZone.put("America/Barbados", "SA Western Standard Time");
		javaToWindowsZone.put("America/Belem", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Belize", "Central America Standard Time");
		javaToWindowsZone.put("America/Blanc-Sablon", "SA Western Standard Time");
		javaToWindowsZone.put("America/Boa_Vista", "SA Western Standard Time");
		javaToWindowsZone.put("America/Bogota", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Boise", "Mountain Standard Time");
		javaToWindowsZone.put("America/Buenos_Aires", "Argentina Standard Time");
		javaToWindowsZone.put("America/Cambridge_Bay", "Mountain Standard Time");
		javaToWindowsZone.put("America/Campo_Grande", "Central Brazilian Standard Time");
		javaToWindowsZone.put("America/Cancun", "Eastern Standard Time (Mexico)");
		javaToWindowsZone.put("America/Caracas", "Venezuela Standard Time");
		javaToWindowsZone.put("America/Catamarca", "Argentina Standard Time");
		javaToWindowsZone.put("America/Cayenne", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Cayman", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Chicago", "Central Standard Time");
		javaToWindowsZone.put("America/Chihuahua", "Mountain Standard Time (Mexico)");
		javaToWindowsZone.put("America/Coral_Harbour", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Cordoba", "Argentina Standard Time");
		javaToWindowsZone.put("America/Costa_Rica", "Central America Standard Time");
		javaToWindowsZone.put("America/Creston", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Cuiaba", "Central Brazilian Standard Time");
		javaToWindowsZone.put("America/Curacao", "SA Western Standard Time");
		javaToWindowsZone.put("America/Danmarkshavn", "UTC");
		javaToWindowsZone.put("America/Dawson", "Pacific Standard Time");
		javaToWindowsZone.put("America/Dawson_Creek", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Denver", "Mountain Standard Time");
		javaToWindowsZone.put("America/Detroit", "Eastern Standard Time");
		javaToWindowsZone.put("America/Dominica", "SA Western Standard Time");
		javaToWindowsZone.put("America/Edmonton", "Mountain Standard Time");
		javaToWindowsZone.put("America/Eirunepe", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/El_Salvador", "Central America Standard Time");
		javaToWindowsZone.put("America/Ensenada", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Fort_Wayne", "Eastern Standard Time");
		javaToWindowsZone.put("America/Fort_Nelson", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Fortaleza", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Glace_Bay", "Atlantic Standard Time");
		javaToWindowsZone.put("America/Godthab", "Greenland Standard Time");
		javaToWindowsZone.put("America/Goose_Bay", "Atlantic Standard Time");
		javaToWindowsZone.put("America/Grand_Turk", "Turks And Caicos Standard Time");
		javaToWindowsZone.put("America/Grenada", "SA Western Standard Time");
		javaToWindowsZone.put("America/Guadeloupe", "SA Western Standard Time");
		javaToWindowsZone.put("America/Guatemala", "Central America Standard Time");
		javaToWindowsZone.put("America/Guayaquil", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Guyana", "SA Western Standard Time");
		javaToWindowsZone.put("America/Halifax", "Atlantic Standard Time");
		javaToWindowsZone.put("America/Havana", "Cuba Standard Time");
		javaToWindowsZone.put("America/Hermosillo", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Indiana/Indianapolis", "Eastern Standard Time");
		javaToWindowsZone.put("America/Indiana/Knox", "Central Standard Time");
		javaToWindowsZone.put("America/Indiana/Marengo", "US Eastern Standard Time");
		javaToWindowsZone.put("America/Indiana/Petersburg", "Eastern Standard Time");
		javaToWindowsZone.put("America/Indiana/Tell_City", "Central Standard Time");
		javaToWindowsZone.put("America/Indiana/Vevay", "US Eastern Standard Time");
		javaToWindowsZone.put("America/Indiana/Vincennes", "Eastern Standard Time");
		javaToWindowsZone.put("America/Indiana/Winamac", "Eastern Standard Time");
		javaToWindowsZone.put("America/Indianapolis", "US Eastern Standard Time");
		javaToWindowsZone.put("America/Inuvik", "Mountain Standard Time");
		javaToWindowsZone.put("America/Iqaluit", "Eastern Standard Time");
		javaToWindowsZone.put("America/Jamaica", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Jujuy", "Argentina Standard Time");
		javaToWindowsZone.put("America/Juneau", "Alaskan Standard Time");
		javaToWindowsZone.put("America/Kentucky/Louisville", "Eastern Standard Time");
		javaToWindowsZone.put("America/Kentucky/Monticello", "Eastern Standard Time");
		javaToWindowsZone.put("America/Knox_IN", "Central America Standard Time");
		javaToWindowsZone.put("America/Kralendijk", "SA Western Standard Time");
		javaToWindowsZone.put("America/La_Paz", "SA Western Standard Time");
		javaToWindowsZone.put("America/Lima", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Los_Angeles", "Pacific Standard Time");
		javaToWindowsZone.put("America/Louisville", "Eastern Standard Time");
		javaToWindowsZone.put("America/Lower_Princes", "SA Western Standard Time");
		javaToWindowsZone.put("America/Maceio", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Managua", "Central America Standard Time");
		javaToWindowsZone.put("America/Manaus", "SA Western Standard Time");
		javaToWindowsZone.put("America/Marigot", "SA Western Standard Time");
		javaToWindowsZone.put("America/Martinique", "SA Western Standard Time");
		javaToWindowsZone.put("America/Matamoros", "Central Standard Time");
		javaToWindowsZone.put("America/Mazatlan", "Mountain Standard Time (Mexico)");
		javaToWindowsZone.put("America/Mendoza", "Argentina Standard Time");
		javaToWindowsZone.put("America/Menominee", "Central Standard Time");
		javaToWindowsZone.put("America/Merida", "Central Standard Time (Mexico)");
		javaToWindowsZone.put("America/Metlakatla", "Alaskan Standard Time");
		javaToWindowsZone.put("America/Mexico_City", "Central Standard Time (Mexico)");
		javaToWindowsZone.put("America/Miquelon", "Saint Pierre Standard Time");
		javaToWindowsZone.put("America/Moncton", "Atlantic Standard Time");
		javaToWindowsZone.put("America/Monterrey", "Central Standard Time (Mexico)");
		javaToWindowsZone.put("America/Montevideo", "Montevideo Standard Time");
		javaToWindowsZone.put("America/Montreal", "Eastern Standard Time");
		javaToWindowsZone.put("America/Montserrat", "SA Western Standard Time");
		javaToWindowsZone.put("America/Nassau", "Eastern Standard Time");
		javaToWindowsZone.put("America/New_York", "Eastern Standard Time");
		javaToWindowsZone.put("America/Nipigon", "Eastern Standard Time");
		javaToWindowsZone.put("America/Nome", "Alaskan Standard Time");
		javaToWindowsZone.put("America/Noronha", "UTC-02");
		javaToWindowsZone.put("America/North_Dakota/Beulah", "Central Standard Time");
		javaToWindowsZone.put("America/North_Dakota/Center", "Central Standard Time");
		javaToWindowsZone.put("America/North_Dakota/New_Salem", "Central Standard Time");
		javaToWindowsZone.put("America/Ojinaga", "Mountain Standard Time");
		javaToWindowsZone.put("America/Panama", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Pangnirtung", "Eastern Standard Time");
		javaToWindowsZone.put("America/Paramaribo", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Phoenix", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Port-au-Prince", "Haiti Standard Time");
		javaToWindowsZone.put("America/Port_of_Spain", "SA Western Standard Time");
		javaToWindowsZone.put("America/Porto_Acre", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Porto_Velho", "SA Western Standard Time");
		javaToWindowsZone.put("America/Puerto_Rico", "SA Western Standard Time");
		javaToWindowsZone.put("America/Rainy_River", "Central Standard Time");
		javaToWindowsZone.put("America/Rankin_Inlet", "Central Standard Time");
		javaToWindowsZone.put("America/Recife", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Regina", "Canada Central Standard Time");
		javaToWindowsZone.put("America/Resolute", "Central Standard Time");
		javaToWindowsZone.put("America/Rio_Branco", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Rosario", "Argentina Standard Time");
		javaToWindowsZone.put("America/Santa_Isabel", "Pacific Standard Time (Mexico)");
		javaToWindowsZone.put("America/Santarem", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Santiago", "Pacific SA Standard Time");
		javaToWindowsZone.put("America/Santo_Domingo", "SA Western Standard Time");
		javaToWindowsZone.put("America/Sao_Paulo", "E. South America Standard Time");
		javaToWindowsZone.put("America/Scoresbysund", "Azores Standard Time");
		javaToWindowsZone.put("America/Shiprock", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Sitka", "Alaskan Standard Time");
		javaToWindowsZone.put("America/St_Barthelemy", "SA Western Standard Time");
		javaToWindowsZone.put("America/St_Johns", "Newfoundland Standard Time");
		javaToWindowsZone.put("America/St_Kitts", "SA Western Standard Time");
		javaToWindowsZone.put("America/St_Lucia", "SA Western Standard Time");
		javaToWindowsZone.put("America/St_Thomas", "SA Western Standard Time");
		javaToWindowsZone.put("America/St_Vincent", "SA Western Standard Time");
		javaToWindowsZone.put("America/Swift_Current", "Canada Central Standard Time");
		javaToWindowsZone.put("America/Tegucigalpa", "Central America Standard Time");
		javaToWindowsZone.put("America/Thule", "Atlantic Standard Time");
		javaToWindowsZone.put("America/Thunder_Bay", "Eastern Standard Time");
		javaToWindowsZone.put("America/Tijuana", "Pacific Standard Time (Mexico)");
		javaToWindowsZone.put("America/Toronto", "Eastern Standard Time");
		javaToWindowsZone.put("America/Tortola", "SA Western Standard Time");
		javaToWindowsZone.put("America/Vancouver", "Pacific Standard Time");
		javaToWindowsZone.put("America/Virgin", "SA Western Standard Time");
		javaToWindowsZone.put("America/Whitehorse", "Pacific Standard Time");
		javaToWindowsZone.put("America/Winnipeg", "Central Standard Time");
		javaToWindowsZone.put("America/Yakutat", "Alaskan Standard Time");
		javaToWindowsZone.put("America/Yellowknife", "Mountain Standard Time");
		javaToWindowsZone.put("Antarctica/Casey", "Central Pacific Standard Time");
		javaToWindowsZone.put("Antarctica/Davis", "SE Asia Standard Time");
		javaToWindowsZone.put("Antarctica/DumontDUrville", "West Pacific Standard Time");
		javaToWindowsZone.put("Antarctica/Macquarie", "Central Pacific Standard Time");
		javaToWindowsZone.put("Antarctica/Mawson", "West Asia Standard Time");
		javaToWindowsZone.put("Antarctica/McMurdo", "New Zealand Standard Time");
		javaToWindowsZone.put("Antarctica/Palmer", "Pacific SA Standard Time");
		javaToWindowsZone.put("Antarctica/Rothera", "SA Eastern Standard Time");
		javaToWindowsZone.put("Antarctica/South_Pole", "New Zealand Standard Time");
		javaToWindowsZone.put("Antarctica/Syowa", "E. Africa Standard Time");
		javaToWindowsZone.put("Antarctica/Vostok", "Central Asia Standard Time");
		javaToWindowsZone.put("Arctic/Longyearbyen", "W. Europe Standard Time");
		javaToWindowsZone.put("Asia/Aden", "Arab Standard Time");
		javaToWindowsZone.put("Asia/Almaty", "Central Asia Standard Time");
		javaToWindowsZone.put("Asia/Amman", "Jordan Standard Time");
		javaToWindowsZone.put("Asia/Anadyr", "Russia Time Zone 11");
		javaToWindowsZone.put("Asia/Aqtau", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Aqtobe", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Ashgabat", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Ashkhabad", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Atyrau", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Baghdad", "Arabic Standard Time");
		javaToWindowsZone.put("Asia/Bahrain", "Arab Standard Time");
		javaToWindowsZone.put("Asia/Baku", "Azerbaijan Standard Time");
		javaToWindowsZone.put("Asia/Bangkok", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Barnaul", "Altai Standard Time");
		javaToWindowsZone.put("Asia/Beirut", "Middle East Standard Time");
		javaToWindowsZone.put("Asia/Bishkek", "Central Asia Standard Time");
		javaToWindowsZone.put("Asia/Brunei", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Calcutta", "India Standard Time");
		javaToWindowsZone.put("Asia/Chita", "Transbaikal Standard Time");
		javaToWindowsZone.put("Asia/Choibalsan", "Ulaanbaatar Standard Time");
		javaToWindowsZone.put("Asia/Chongqing", "Ulaanbaatar Standard Time");
		javaToWindowsZone.put("Asia/Chungking", "Ulaanbaatar Standard Time");
		javaToWindowsZone.put("Asia/Colombo", "Sri Lanka Standard Time");
		javaToWindowsZone.put("Asia/Dacca", "Bangladesh Standard Time");
		javaToWindowsZone.put("Asia/Damascus", "Syria Standard Time");
		javaToWindowsZone.put("Asia/Dhaka", "Bangladesh Standard Time");
		javaToWindowsZone.put("Asia/Dili", "Tokyo Standard Time");
		javaToWindowsZone.put("Asia/Dubai", "Arabian Standard Time");
		javaToWindowsZone.put("Asia/Dushanbe", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Gaza", "West Bank Standard Time");
		javaToWindowsZone.put("Asia/Harbin", "China Standard Time");
		javaToWindowsZone.put("Asia/Hebron", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Ho_Chi_Minh", "West Bank Standard Time");
		javaToWindowsZone.put("Asia/Hong_Kong", "China Standard Time");
		javaToWindowsZone.put("Asia/Hovd", "W. Mongolia Standard Time");
		javaToWindowsZone.put("Asia/Irkutsk", "North Asia East Standard Time");
		javaToWindowsZone.put("Asia/Istanbul", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Jakarta", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Jayapura", "Tokyo Standard Time");
		javaToWindowsZone.put("Asia/Jerusalem", "Israel Standard Time");
		javaToWindowsZone.put("Asia/Kabul", "Afghanistan Standard Time");
		javaToWindowsZone.put("Asia/Kamchatka", "Russia Time Zone 11");
		javaToWindowsZone.put("Asia/Karachi", "Pakistan Standard Time");
		javaToWindowsZone.put("Asia/Kashgar", "China Standard Time");
		javaToWindowsZone.put("Asia/Kathmandu", "Nepal Standard Time");
		javaToWindowsZone.put("Asia/Katmandu", "Nepal Standard Time");
		javaToWindowsZone.put("Asia/Khandyga", "Yakutsk Standard Time");
		javaToWindowsZone.put("Asia/Kolkata", "India Standard Time");
		javaToWindowsZone.put("Asia/Krasnoyarsk", "North Asia Standard Time");
		javaToWindowsZone.put("Asia/Kuala_Lumpur", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Kuching", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Kuwait", "Arab Standard Time");
		javaToWindowsZone.put("Asia/Macao", "China Standard Time");
		javaToWindowsZone.put("Asia/Macau", "China Standard Time");
		javaToWindowsZone.put("Asia/Magadan", "Magadan Standard Time");
		javaToWindowsZone.put("Asia/Makassar", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Manila", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Muscat", "Arabian Standard Time");
		javaToWindowsZone.put("Asia/Nicosia", "GTB Standard Time");
		javaToWindowsZone.put("Asia/Novokuznetsk", "North Asia Standard Time");
		javaToWindowsZone.put("Asia/Novosibirsk", "N. Central Asia Standard Time");
		javaToWindowsZone.put("Asia/Omsk", "Omsk Standard Time");
		javaToWindowsZone.put("Asia/Oral", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Phnom_Penh", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Pontianak", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Pyongyang", "North Korea Standard Time");
		javaToWindowsZone.put("Asia/Qatar", "Arab Standard Time");
		javaToWindowsZone.put("Asia/Qyzylorda", "Central Asia Standard Time");
		javaToWindowsZone.put("Asia/Rangoon", "Myanmar Standard Time");
		javaToWindowsZone.put("Asia/Riyadh", "Arab Standard Time");
		javaToWindowsZone.put("Asia/Saigon", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Sakhalin", "Sakhalin Standard Time");
		javaToWindowsZone.put("Asia/Samarkand", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Seoul", "Korea Standard Time");
		javaToWindowsZone.put("Asia/Shanghai", "China Standard Time");
		javaToWindowsZone.put("Asia/Singapore", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Srednekolymsk", "Russia Time Zone 10");
		javaToWindowsZone.put("Asia/Taipei", "Taipei Standard Time");
		javaToWindowsZone.put("Asia/Tashkent", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Tbilisi", "Georgian Standard Time");
		javaToWindowsZone.put("Asia/Tehran", "Iran Standard Time");
		javaToWindowsZone.put("Asia/Tel_Aviv", "Israel Standard Time");
		javaToWindowsZone.put("Asia/Thimbu", "Bangladesh Standard Time");
		javaToWindowsZone.put("Asia/Thimphu", "Bangladesh Standard Time");
		javaToWindowsZone.put("Asia/Tokyo", "Tokyo Standard Time");
		javaToWindowsZone.put("Asia/Tomsk", "Tomsk Standard Time");
		javaToWindowsZone.put("Asia/Ujung_Pandang", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Ulaanbaatar", "Ulaanbaatar Standard Time");
		javaToWindowsZone.put("Asia/Ulan_Bator", "Ulaanbaatar Standard Time");
		javaToWindowsZone.put("Asia/Urumqi", "Central Asia Standard Time");
		javaToWindowsZone.put("Asia/Ust-Nera", "Vladivostok Standard Time");
		javaToWindowsZone.put("Asia/Vientiane", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Vladivostok", "Vladivostok Standard Time");
		javaToWindowsZone.put("Asia/Yakutsk", "Yakutsk Standard Time");
		javaToWindowsZone.put("Asia/Yekaterinburg", "Ekaterinburg Standard Time");
		javaToWindowsZone.put("Asia/Yerevan", "Caucasus Standard Time");
		javaToWindowsZone.put("Atlantic/Azores", "Azores Standard Time");
		javaToWindowsZone.put("Atlantic/Bermuda", "Atlantic Standard Time");
		javaToWindowsZone.put("Atlantic/Canary", "GMT Standard Time");
		javaToWindowsZone.put("Atlantic/Cape_Verde", "Cape Verde Standard Time");
		javaToWindowsZone.put("Atlantic/Faeroe", "GMT Standard Time");
		javaToWindowsZone.put("Atlantic/Faroe", "GMT Standard Time");
		javaToWindowsZone.put("Atlantic/Jan_Mayen", "Central Europe Standard Time");
		javaToWindowsZone.put("Atlantic/Madeira", "GMT Standard Time");
		javaToWindowsZone.put("Atlantic/Reykjavik", "Greenwich Standard Time");
		javaToWindowsZone.put("Atlantic/South_Georgia", "UTC-02");
		javaToWindowsZone.put("Atlantic/St_Helena", "Greenwich Standard Time");
		javaToWindowsZone.put("Atlantic/Stanley", "SA Eastern Standard Time");
		javaToWindowsZone.put("Australia/ACT", "E. Australia Standard Time");
		javaToWindowsZone.put("Australia/Adelaide", "Cen. Australia Standard Time");
		javaToWindowsZone.put("Australia/Brisbane", "E. Australia Standard Time");
		javaToWindowsZone.put("Australia/Broken_Hill", "Cen. Australia Standard Time");
		javaToWindowsZone.put("Australia/Canberra", "E. Australia Standard Time");
		javaToWindowsZone.put("Australia/Currie", "Tasmania Standard Time");
		javaToWindowsZone.put("Australia/Darwin", "AUS Central Standard Time");
		javaToWindowsZone.put("Australia/Eucla", "Aus Central W. Standard Time");
		javaToWindowsZone.put("Australia/Hobart", "Tasmania Standard Time");
		javaToWindowsZone.put("Australia/LHI", "Lord Howe Standard Time");
		javaToWindowsZone.put("Australia/Lindeman", "E. Australia Standard Time");
		javaToWindowsZone.put("Australia/Lord_Howe", "Lord Howe Standard Time");
		javaToWindowsZone.put("Australia/Melbourne", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/NSW", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/North", "AUS Central Standard Time");
		javaToWindowsZone.put("Australia/Perth", "W. Australia Standard Time");
		javaToWindowsZone.put("Australia/Queensland", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/South", "AUS Central Standard Time");
		javaToWindowsZone.put("Australia/Sydney", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/Tasmania", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/Victoria", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/West", "W. Australia Standard Time");
		javaToWindowsZone.put("Australia/Yancowinna", "AUS Central Standard Time");
		javaToWindowsZone.put("Brazil/Acre", "SA Pacific Standard Time");
		javaToWindowsZone.put("Brazil/DeNoronha", "UTC-02");
		javaToWindowsZone.put("Brazil/East", "SA Eastern Standard Time");
		javaToWindowsZone.put("Brazil/West", "SA Western Standard Time");
		javaToWindowsZone.put("CET", "Central Europe Standard Time");
		javaToWindowsZone.put("CST6CDT", "Central Standard Time");
		javaToWindowsZone.put("Canada/Atlantic", "Atlantic Standard Time");
		javaToWindowsZone.put("Canada/Central", "Central Standard Time");
		javaToWindowsZone.put("Canada/East-Saskatchewan", "Central Standard Time");
		javaToWindowsZone.put("Canada/Eastern", "Eastern Standard Time");
		javaToWindowsZone.put("Canada/Mountain", "Mountain Standard Time");
		javaToWindowsZone.put("Canada/Newfoundland", "Newfoundland Standard Time");
		javaToWindowsZone.put("Canada/Pacific", "Pacific Standard Time");
		javaToWindowsZone.put("Canada/Saskatchewan", "Central Standard Time");
		javaToWindowsZone.put("Canada/Yukon", "Pacific Standard Time");
		javaToWindowsZone.put("Chile/Continental", "Pacific Standard Time");
		javaToWindowsZone.put("Chile/EasterIsland", "Pacific Standard Time");
		javaToWindowsZone.put("Cuba", "Cuba Standard Time");
		javaToWindowsZone.put("EET", "E. Europe Standard Time");
		javaToWindowsZone.put("EST5EDT", "Eastern Standard Time");
		javaToWindowsZone.put("Egypt", "Egypt Standard Time");
		javaToWindowsZone.put("Eire", "Greenwich Standard Time");
		javaToWindowsZone.put("Etc/GMT", "UTC");
		javaToWindowsZone.put("Etc/GMT+0", "Greenwich Standard Time");
		javaToWindowsZone.put("Etc/GMT+1", "Cape Verde Standard Time");
		javaToWindowsZone.put("Etc/GMT+10", "Hawaiian Standard Time");
		javaToWindowsZone.put("Etc/GMT+11", "UTC-11");
		javaToWindowsZone.put("Etc/GMT+12", "Dateline Standard Time");
		javaToWindowsZone.put("Etc/GMT+2", "UTC-02");
		javaToWindowsZone.put("Etc/GMT+3", "SA Eastern Standard Time");
		javaToWindowsZone.put("Etc/GMT+4", "SA Western Standard Time");
		javaToWindowsZone.put("Etc/GMT+5", "SA Pacific Standard Time");
		javaToWindowsZone.put("Etc/GMT+6", "Central America Standard Time");
		javaToWindowsZone.put("Etc/GMT+7", "US Mountain Standard Time");
		javaToWindowsZone.put("Etc/GMT+8", "UTC-08");
		javaToWindowsZone.put("Etc/GMT+9", "UTC-09");
		javaToWindowsZone.put("Etc/GMT-0", "UTC-09");
		javaToWindowsZone.put("Etc/GMT-1", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Etc/GMT-10", "West Pacific Standard Time");
		javaToWindowsZone.put("Etc/GMT-11", "Central Pacific Standard Time");
		javaToWindowsZone.put("Etc/GMT-12", "UTC+12");
		javaToWindowsZone.put("Etc/GMT-13", "Tonga Standard Time");
		javaToWindowsZone.put("Etc/GMT-14", "Line Islands Standard Time");
		javaToWindowsZone.put("Etc/GMT-2", "South Africa Standard Time");
		javaToWindowsZone.put("Etc/GMT-3", "E. Africa Standard Time");
		javaToWindowsZone.put("Etc/GMT-4", "Arabian Standard Time");
		javaToWindowsZone.put("Etc/GMT-5", "West Asia Standard Time");
		javaToWindowsZone.put("Etc/GMT-6", "Central Asia Standard Time");
		javaToWindowsZone.put("Etc/GMT-7", "SE Asia Standard Time");
		javaToWindowsZone.put("Etc/GMT-8", "Singapore Standard Time");
		javaToWindowsZone.put("Etc/GMT-9", "Tokyo Standard Time");
		javaToWindowsZone.put("Etc/GMT0", "Greenwich Standard Time");
		javaToWindowsZone.put("Etc/Greenwich", "Greenwich Standard Time");
		javaToWindowsZone.put("Etc/UCT", "UTC");
		javaToWindowsZone.put("Etc/UTC", "UTC");
		javaToWindowsZone.put("Etc/Universal", "UTC");
		javaToWindowsZone.put("Etc/Zulu", "UTC");
		javaToWindowsZone.put("Europe/Amsterdam", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Andorra", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Astrakhan", "Astrakhan Standard Time");
		javaToWindowsZone.put("Europe/Athens", "GTB Standard Time");
		javaToWindowsZone.put("Europe/Belfast", "Greenwich Standard Time");
		javaToWindowsZone.put("Europe/Belgrade", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Berlin", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Bratislava", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Brussels", "Romance Standard Time");
		javaToWindowsZone.put("Europe/Bucharest", "GTB Standard Time");
		javaToWindowsZone.put("Europe/Budapest", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Busingen", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Chisinau", "E. Europe Standard Time");
		javaToWindowsZone.put("Europe/Copenhagen", "Romance Standard Time");
		javaToWindowsZone.put("Europe/Dublin", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Gibraltar", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Guernsey", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Helsinki", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Isle_of_Man", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Istanbul", "Turkey Standard Time");
		javaToWindowsZone.put("Europe/Jersey", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Kaliningrad", "Kaliningrad Standard Time");
		javaToWindowsZone.put("Europe/Kiev", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Kirov", "Russian Standard Time");
		javaToWindowsZone.put("Europe/Lisbon", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Ljubljana", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/London", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Luxembourg", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Madrid", "Romance Standard Time");
		javaToWindowsZone.put("Europe/Malta", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Mariehamn", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Minsk", "Belarus Standard Time");
		javaToWindowsZone.put("Europe/Monaco", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Moscow", "Russian Standard Time");
		javaToWindowsZone.put("Europe/Nicosia", "E. Europe Standard Time");
		javaToWindowsZone.put("Europe/Oslo", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Paris", "Romance Standard Time");
		javaToWindowsZone.put("Europe/Podgorica", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Prague", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Riga", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Rome", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Samara", "Russia Time Zone 3");
		javaToWindowsZone.put("Europe/San_Marino", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Sarajevo", "Central European Standard Time");
		javaToWindowsZone.put("Europe/Saratov", "Astrakhan Standard Time");
		javaToWindowsZone.put("Europe/Simferopol", "Russian Standard Time");
		javaToWindowsZone.put("Europe/Skopje", "Central European Standard Time");
		javaToWindowsZone.put("Europe/Sofia", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Stockholm", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Tallinn", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Tirane", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Tiraspol", "E. Europe Standard Time");
		javaToWindowsZone.put("Europe/Ulyanovsk", "Astrakhan Standard Time");
		javaToWindowsZone.put("Europe/Uzhgorod", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Vaduz", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Vatican", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Vienna", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Vilnius", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Volgograd", "Russian Standard Time");
		javaToWindowsZone.put("Europe/Warsaw", "Central European Standard Time");
		javaToWindowsZone.put("Europe/Zagreb", "Central European Standard Time");
		javaToWindowsZone.put("Europe/Zaporozhye", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Zurich", "W. Europe Standard Time");
		javaToWindowsZone.put("GB", "Greenwich Standard Time");
		javaToWindowsZone.put("GB-Eire", "Greenwich Standard Time");
		javaToWindowsZone.put("GMT", "Greenwich Standard Time");
		javaToWindowsZone.put("GMT0", "Greenwich Standard Time");
		javaToWindowsZone.put("Greenwich", "Greenwich Standard Time");
		javaToWindowsZone.put("Hongkong", "China Standard Time");
		javaToWindowsZone.put("Iceland", "Greenwich Standard Time");
		javaToWindowsZone.put("Indian/Antananarivo", "E. Africa Standard Time");
		javaToWindowsZone.put("Indian/Chagos", "Central Asia Standard Time");
		javaToWindowsZone.put("Indian/Christmas", "SE Asia Standard Time");
		javaToWindowsZone.put("Indian/Cocos", "Myanmar Standard Time");
		javaToWindowsZone.put("Indian/Comoro", "E. Africa Standard Time");
		javaToWindowsZone.put("Indian/Kerguelen", "West Asia Standard Time");
		javaToWindowsZone.put("Indian/Mahe", "Mauritius Standard Time");
		javaToWindowsZone.put("Indian/Maldives", "West Asia Standard Time");
		javaToWindowsZone.put("Indian/Mauritius", "Mauritius Standard Time");
		javaToWindowsZone.put("Indian/Mayotte", "E. Africa Standard Time");
		javaToWindowsZone.put("Indian/Reunion", "Mauritius Standard Time");
		javaToWindowsZone.put("Iran", "Iran Standard Time");
		javaToWindowsZone.put("Israel", "Israel Standard Time");
		javaToWindowsZone.put("Jamaica", "Eastern Standard Time");
		javaToWindowsZone.put("Japan", "Tokyo Standard Time");
		javaToWindowsZone.put("Kwajalein", "UTC+12");
		javaToWindowsZone.put("Libya", "E. Europe Standard Time");
		javaToWindowsZone.put("MST7MDT", "Mountain Standard Time");
		javaToWindowsZone.put("Mexico/BajaNorte", "Pacific Standard Time");
		javaToWindowsZone.put("Mexico/BajaSur", "Mountain Standard Time");
		javaToWindowsZone.put("Mexico/General", "Central Standard Time (Mexico)");
		javaToWindowsZone.put("NZ", "New Zealand Standard Time");
		javaToWindowsZone.put("NZ-CHAT", "Chatham Islands Standard Time");
		javaToWindowsZone.put("Navajo", "Mountain Standard Time");
		javaToWindowsZone.put("PRC", "China Standard Time");
		javaToWindowsZone.put("Pacific/Apia", "Samoa Standard Time");
		javaToWindowsZone.put("Pacific/Auckland", "New Zealand Standard Time");
		javaToWindowsZone.put("Pacific/Bougainville", "Bougainville Standard Time");
		javaToWindowsZone.put("Pacific/Chatham", "Chatham Islands Standard Time");
		javaToWindowsZone.put("Pacific/Chuuk", "West Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Easter", "Easter Island Standard Time");
		javaToWindowsZone.put("Pacific/Efate", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Enderbury", "Tonga Standard Time");
		javaToWindowsZone.put("Pacific/Fakaofo", "Tonga Standard Time");
		javaToWindowsZone.put("Pacific/Fiji", "Fiji Standard Time");
		javaToWindowsZone.put("Pacific/Funafuti", "UTC+12");
		javaToWindowsZone.put("Pacific/Galapagos", "Central America Standard Time");
		javaToWindowsZone.put("Pacific/Gambier", "UTC-09");
		javaToWindowsZone.put("Pacific/Guadalcanal", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Guam", "West Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Honolulu", "Hawaiian Standard Time");
		javaToWindowsZone.put("Pacific/Johnston", "Hawaiian Standard Time");
		javaToWindowsZone.put("Pacific/Kiritimati", "Line Islands Standard Time");
		javaToWindowsZone.put("Pacific/Kosrae", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Kwajalein", "UTC+12");
		javaToWindowsZone.put("Pacific/Majuro", "UTC+12");
		javaToWindowsZone.put("Pacific/Marquesas", "Marquesas Standard Time");
		javaToWindowsZone.put("Pacific/Midway", "UTC-11");
		javaToWindowsZone.put("Pacific/Nauru", "UTC+12");
		javaToWindowsZone.put("Pacific/Niue", "UTC-11");
		javaToWindowsZone.put("Pacific/Norfolk", "Norfolk Standard Time");
		javaToWindowsZone.put("Pacific/Noumea", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Pago_Pago", "UTC-11");
		javaToWindowsZone.put("Pacific/Palau", "Tokyo Standard Time");
		javaToWindowsZone.put("Pacific/Pitcairn", "UTC-08");
		javaToWindowsZone.put("Pacific/Pohnpei", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Ponape", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Port_Moresby", "West Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Rarotonga", "Hawaiian Standard Time");
		javaToWindowsZone.put("Pacific/Saipan", "West Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Samoa", "UTC-11");
		javaToWindowsZone.put("Pacific/Tahiti", "Hawaiian Standard Time");
		javaToWindowsZone.put("Pacific/Tarawa", "UTC+12");
		javaToWindowsZone.put("Pacific/Tongatapu", "Tonga Standard Time");
		javaToWindowsZone.put("Pacific/Truk", "West Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Wake", "UTC+12");
		javaToWindowsZone.put("Pacific/Wallis", "UTC+12");
		javaToWindowsZone.put("Pacific/Yap", "West Pacific Standard Time");
		javaToWindowsZone.put("PST8PDT", "Pacific Standard Time");
		javaToWindowsZone.put("Poland", "Central European Standard Time");
		javaToWindowsZone.put("Portugal", "GMT Standard Time");
		javaToWindowsZone.put("ROK", "Korea Standard Time");
		javaToWindowsZone.put("Singapore", "Singapore Standard Time");
		javaToWindowsZone.put("SystemV/AST4", "Atlantic Standard Time");
		javaToWindowsZone.put("SystemV/AST4ADT", "Atlantic Standard Time");
		javaToWindowsZone.put("SystemV/CST6", "Central Standard Time");
		javaToWindowsZone.put("SystemV/CST6CDT", "Central Standard Time");
		javaToWindowsZone.put("SystemV/EST5", "Eastern Standard Time");
		javaToWindowsZone.put("SystemV/EST5EDT", "Eastern Standard Time");
		javaToWindowsZone.put("SystemV/HST10", "Hawaiian Standard Time");
		javaToWindowsZone.put("SystemV/MST7", "Mountain Standard Time");
		javaToWindowsZone.put("SystemV/MST7MDT", "Mountain Standard Time");
		javaToWindowsZone.put("SystemV/PST8", "Pacific Standard Time");
		javaToWindowsZone.put("SystemV/PST8PDT", "Pacific Standard Time");
		javaToWindowsZone.put("SystemV/YST9", "Alaskan Standard Time");
		javaToWindowsZone.put("SystemV/YST9YDT", "Alaskan Standard Time");
		javaToWindowsZone.put("Turkey", "Turkey Standard Time");
		javaToWindowsZone.put("UCT", "UTC");
		javaToWindowsZone.put("US/Alaska", "Alaskan Standard Time");
		javaToWindowsZone.put("US/Aleutian", "Aleutian Standard Time");
		javaToWindowsZone.put("US/Arizona", "Mountain Standard Time");
		javaToWindowsZone.put("US/Central", "Central Standard Time");
		javaToWindowsZone.put("US/East-Indiana", "Eastern Standard Time");
		javaToWindowsZone.put("US/Eastern", "Eastern Standard Time");
		javaToWindowsZone.put("US/Hawaii", "Hawaiian Standard Time");
		javaToWindowsZone.put("US/Indiana-Starke", "Central Standard Time");
		javaToWindowsZone.put("US/Michigan", "Eastern Standard Time");
		javaToWindowsZone.put("US/Mountain", "Mountain Standard Time");
		javaToWindowsZone.put("US/Pacific", "Pacific Standard Time");
		javaToWindowsZone.put("US/Pacific-New", "Pacific Standard Time");
		javaToWindowsZone.put("US/Samoa", "Samoa Standard Time");
		javaToWindowsZone.put("UTC", "UTC");
		javaToWindowsZone.put("Universal", "UTC");
		javaToWindowsZone.put("W-SU", "Russian Standard Time");
		javaToWindowsZone.put("WET", "W. Europe Standard Time");
		javaToWindowsZone.put("Zulu", "UTC");
		javaToWindowsZone.put("EST", "Eastern Standard Time");
		javaToWindowsZone.put("HST", "Hawaiian Standard Time");
		javaToWindowsZone.put("MST", "Mountain Standard Time");
		javaToWindowsZone.put("ACT", "Central Standard Time");
		javaToWindowsZone.put("AET", "Eastern Standard Time");
		javaToWindowsZone.put("AGT", "Argentina Standard Time");
		javaToWindowsZone.put("ART", "E. Europe Standard Time");
		javaToWindowsZone.put("AST", "Alaskan Standard Time");
		javaToWindowsZone.put("BET", "E. South America Standard Time");
		javaToWindowsZone.put("BST", "Bangladesh Standard Time");
		javaToWindowsZone.put("CAT", "W. Central Africa Standard Time");
		javaToWindowsZone.put("CNT", "Newfoundland Standard Time");
		javaToWindowsZone.put("CST", "Central Standard Time");
		javaToWindowsZone.put("CTT", "China Standard Time");
		javaToWindowsZone.put("EAT", "E. Africa Standard Time");
		javaToWindowsZone.put("ECT", "Central European Standard Time");
		javaToWindowsZone.put("IET", "Eastern Standard Time");
		javaToWindowsZone.put("IST", "India Standard Time");
		javaToWindowsZone.put("JST", "Tokyo Standard Time");
		javaToWindowsZone.put("MIT", "Samoa Standard Time");
		javaToWindowsZone.put("NET", "Caucasus Standard Time");
		javaToWindowsZone.put("NST", "New Zealand Standard Time");
		javaToWindowsZone.put("PLT", "Pakistan Standard Time");
		javaToWindowsZone.put("PNT", "Mountain Standard Time");
		javaToWindowsZone.put("PRT", "Atlantic Standard Time");
		javaToWindowsZone.put("PST", "Pacific Standard Time");
		javaToWindowsZone.put("SST", "Central Pacific Standard Time");
		javaToWindowsZone.put("SAST", "South Africa Standard Time");
		javaToWindowsZone.put("VST", "SE Asia Standard Time");

		// Each display name leads to one zone ID; resolveZoneId reads only this table and the
		// aliases below.
		windowsToJavaZone.put("Afghanistan Standard Time", "Asia/Kabul");
		windowsToJavaZone.put("Alaskan Standard Time", "America/Anchorage");
		windowsToJavaZone.put("Aleutian Standard Time", "America/Adak");
		windowsToJavaZone.put("Altai Standard Time", "Asia/Barnaul");
		windowsToJavaZone.put("Arab Standard Time", "Asia/Riyadh");
		windowsToJavaZone.put("Arabian Standard Time", "Asia/Dubai");
		windowsToJavaZone.put("Arabic Standard Time", "Asia/Baghdad");
		windowsToJavaZone.put("Argentina Standard Time", "America/Buenos_Aires");
		windowsToJavaZone.put("Astrakhan Standard Time", "Europe/Astrakhan");
		windowsToJavaZone.put("Atlantic Standard Time", "America/Halifax");
		windowsToJavaZone.put("AUS Central Standard Time", "Australia/Darwin");
		windowsToJavaZone.put("Aus Central W. Standard Time", "Australia/Eucla");
		windowsToJavaZone.put("AUS Eastern Standard Time", "Australia/Sydney");
		windowsToJavaZone.put("Azerbaijan Standard Time", "Asia/Baku");
		windowsToJavaZone.put("Azores Standard Time", "Atlantic/Azores");
		windowsToJavaZone.put("Bahia Standard Time", "America/Bahia");
		windowsToJavaZone.put("Bangladesh Standard Time", "Asia/Dhaka");
		windowsToJavaZone.put("Belarus Standard Time", "Europe/Minsk");
		windowsToJavaZone.put("Bougainville Standard Time", "Pacific/Bougainville");
		windowsToJavaZone.put("Canada Central Standard Time", "America/Regina");
		windowsToJavaZone.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
		windowsToJavaZone.put("Caucasus Standard Time", "Asia/Yerevan");
		windowsToJavaZone.put("Cen. Australia Standard Time", "Australia/Adelaide");
		windowsToJavaZone.put("Central America Standard Time", "America/Guatemala");
		windowsToJavaZone.put("Central Asia Standard Time", "Asia/Almaty");
		windowsToJavaZone.put("Central Brazilian Standard Time", "America/Cuiaba");
		windowsToJavaZone.put("Central Europe Standard Time", "Europe/Budapest");
		windowsToJavaZone.put("Central European Standard Time", "Europe/Warsaw");
		windowsToJavaZone.put("Central Pacific Standard Time", "Pacific/Guadalcanal");
		windowsToJavaZone.put("Central Standard Time (Mexico)", "America/Mexico_City");
		windowsToJavaZone.put("Central Standard Time", "America/Chicago");
		windowsToJavaZone.put("Chatham Islands Standard Time", "Pacific/Chatham");
		windowsToJavaZone.put("China Standard Time", "Asia/Shanghai");
		windowsToJavaZone.put("Cuba Standard Time", "America/Havana");
		windowsToJavaZone.put("Dateline Standard Time", "Etc/GMT+12");
		windowsToJavaZone.put("E. Africa Standard Time", "Africa/Nairobi");
		windowsToJavaZone.put("E. Australia Standard Time", "Australia/Brisbane");
		windowsToJavaZone.put("E. Europe Standard Time", "Europe/Chisinau");
		windowsToJavaZone.put("E. South America Standard Time", "America/Sao_Paulo");
		windowsToJavaZone.put("Easter Island Standard Time", "Pacific/Easter");
		windowsToJavaZone.put("Eastern Standard Time (Mexico)", "America/Cancun");
		windowsToJavaZone.put("Eastern Standard Time", "America/New_York");
		windowsToJavaZone.put("Egypt Standard Time", "Africa/Cairo");
		windowsToJavaZone.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
		windowsToJavaZone.put("Fiji Standard Time", "Pacific/Fiji");
		windowsToJavaZone.put("FLE Standard Time", "Europe/Kiev");
		windowsToJavaZone.put("Georgian Standard Time", "Asia/Tbilisi");
		windowsToJavaZone.put("GMT Standard Time", "Europe/London");
		windowsToJavaZone.put("Greenland Standard Time", "America/Godthab");
		windowsToJavaZone.put("Greenwich Standard Time", "Atlantic/Reykjavik");
		windowsToJavaZone.put("GTB Standard Time", "Europe/Bucharest");
		windowsToJavaZone.put("Haiti Standard Time", "America/Port-au-Prince");
		windowsToJavaZone.put("Hawaiian Standard Time", "Pacific/Honolulu");
		windowsToJavaZone.put("India Standard Time", "Asia/Calcutta");
		windowsToJavaZone.put("Iran Standard Time", "Asia/Tehran");
		windowsToJavaZone.put("Israel Standard Time", "Asia/Jerusalem");
		windowsToJavaZone.put("Jordan Standard Time", "Asia/Amman");
		windowsToJavaZone.put("Kaliningrad Standard Time", "Europe/Kaliningrad");
		windowsToJavaZone.put("Korea Standard Time", "Asia/Seoul");
		windowsToJavaZone.put("Libya Standard Time", "Africa/Tripoli");
		windowsToJavaZone.put("Line Islands Standard Time", "Pacific/Kiritimati");
		windowsToJavaZone.put("Lord Howe Standard Time", "Australia/Lord_Howe");
		windowsToJavaZone.put("Magadan Standard Time", "Asia/Magadan");
		windowsToJavaZone.put("Marquesas Standard Time", "Pacific/Marquesas");
		windowsToJavaZone.put("Mauritius Standard Time", "Indian/Mauritius");
		windowsToJavaZone.put("Middle East Standard Time", "Asia/Beirut");
		windowsToJavaZone.put("Montevideo Standard Time", "America/Montevideo");
		windowsToJavaZone.put("Morocco Standard Time", "Africa/Casablanca");
		windowsToJavaZone.put("Mountain Standard Time (Mexico)", "America/Chihuahua");
		windowsToJavaZone.put("Mountain Standard Time", "America/Denver");
		windowsToJavaZone.put("Myanmar Standard Time", "Asia/Rangoon");
		windowsToJavaZone.put("N. Central Asia Standard Time", "Asia/Novosibirsk");
		windowsToJavaZone.put("Namibia Standard Time", "Africa/Windhoek");
		windowsToJavaZone.put("Nepal Standard Time", "Asia/Katmandu");
		windowsToJavaZone.put("New Zealand Standard Time", "Pacific/Auckland");
		windowsToJavaZone.put("Newfoundland Standard Time", "America/St_Johns");
		windowsToJavaZone.put("Norfolk Standard Time", "Pacific/Norfolk");
		windowsToJavaZone.put("North Asia East Standard Time", "Asia/Irkutsk");
		windowsToJavaZone.put("North Asia Standard Time", "Asia/Krasnoyarsk");
		windowsToJavaZone.put("North Korea Standard Time", "Asia/Pyongyang");
		windowsToJavaZone.put("Omsk Standard Time", "Asia/Omsk");
		windowsToJavaZone.put("Pacific SA Standard Time", "America/Santiago");
		windowsToJavaZone.put("Pacific Standard Time (Mexico)", "America/Tijuana");
		windowsToJavaZone.put("Pacific Standard Time", "America/Los_Angeles");
		windowsToJavaZone.put("Pakistan Standard Time", "Asia/Karachi");
		windowsToJavaZone.put("Paraguay Standard Time", "America/Asuncion");
		windowsToJavaZone.put("Romance Standard Time", "Europe/Paris");
		windowsToJavaZone.put("Russia Time Zone 10", "Asia/Srednekolymsk");
		windowsToJavaZone.put("Russia Time Zone 11", "Asia/Kamchatka");
		windowsToJavaZone.put("Russia Time Zone 3", "Europe/Samara");
		windowsToJavaZone.put("Russian Standard Time", "Europe/Moscow");
		windowsToJavaZone.put("SA Eastern Standard Time", "America/Cayenne");
		windowsToJavaZone.put("SA Pacific Standard Time", "America/Bogota");
		windowsToJavaZone.put("SA Western Standard Time", "America/La_Paz");
		windowsToJavaZone.put("Saint Pierre Standard Time", "America/Miquelon");
		windowsToJavaZone.put("Sakhalin Standard Time", "Asia/Sakhalin");
		windowsToJavaZone.put("Samoa Standard Time", "Pacific/Apia");
		windowsToJavaZone.put("SE Asia Standard Time", "Asia/Bangkok");
		windowsToJavaZone.put("Singapore Standard Time", "Asia/Singapore");
		windowsToJavaZone.put("South Africa Standard Time", "Africa/Johannesburg");
		windowsToJavaZone.put("Sri Lanka Standard Time", "Asia/Colombo");
		windowsToJavaZone.put("Syria Standard Time", "Asia/Damascus");
		windowsToJavaZone.put("Taipei Standard Time", "Asia/Taipei");
		windowsToJavaZone.put("Tasmania Standard Time", "Australia/Hobart");
		windowsToJavaZone.put("Tocantins Standard Time", "America/Araguaina");
		windowsToJavaZone.put("Tokyo Standard Time", "Asia/Tokyo");
		windowsToJavaZone.put("Tomsk Standard Time", "Asia/Tomsk");
		windowsToJavaZone.put("Tonga Standard Time", "Pacific/Tongatapu");
		windowsToJavaZone.put("Transbaikal Standard Time", "Asia/Chita");
		windowsToJavaZone.put("Turkey Standard Time", "Europe/Istanbul");
		windowsToJavaZone.put("Turks And Caicos Standard Time", "America/Grand_Turk");
		windowsToJavaZone.put("Ulaanbaatar Standard Time", "Asia/Ulaanbaatar");
		windowsToJavaZone.put("US Eastern Standard Time", "America/Indianapolis");
		windowsToJavaZone.put("US Mountain Standard Time", "America/Phoenix");
		windowsToJavaZone.put("UTC", "Etc/GMT");
		windowsToJavaZone.put("UTC+12", "Etc/GMT-12");
		windowsToJavaZone.put("UTC-02", "Etc/GMT+2");
		windowsToJavaZone.put("UTC-08", "Etc/GMT+8");
		windowsToJavaZone.put("UTC-09", "Etc/GMT+9");
		windowsToJavaZone.put("UTC-11", "Etc/GMT+11");
		windowsToJavaZone.put("Venezuela Standard Time", "America/Caracas");
		windowsToJavaZone.put("Vladivostok Standard Time", "Asia/Vladivostok");
		windowsToJavaZone.put("W. Australia Standard Time", "Australia/Perth");
		windowsToJavaZone.put("W. Central Africa Standard Time", "Africa/Lagos");
		windowsToJavaZone.put("W. Europe Standard Time", "Europe/Berlin");
		windowsToJavaZone.put("W. Mongolia Standard Time", "Asia/Hovd");
		windowsToJavaZone.put("West Asia Standard Time", "Asia/Tashkent");
		windowsToJavaZone.put("West Bank Standard Time", "Asia/Hebron");
		windowsToJavaZone.put("West Pacific Standard Time", "Pacific/Port_Moresby");
		windowsToJavaZone.put("Yakutsk Standard Time", "Asia/Yakutsk");

		// Alternate display names mapped to the spelling used as keys in the table above.
		zoneAliases.put("Turks and Caicos Standard Time", "Turks And Caicos Standard Time");
		zoneAliases.put("Cabo Verde Standard Time", "Cape Verde Standard Time");
		zoneAliases.put("Coordinated Universal Time", "UTC");
		zoneAliases.put("West Bank Gaza Standard Time", "West Bank Standard Time");
		zoneAliases.put("Jerusalem Standard Time", "Israel Standard Time");
		zoneAliases.put("Russia TZ 1 Standard Time", "Kaliningrad Standard Time");
		zoneAliases.put("Russia TZ 2 Standard Time", "Russian Standard Time");
		zoneAliases.put("Russia TZ 3 Standard Time", "Russia Time Zone 3");
		zoneAliases.put("Russia TZ 4 Standard Time", "Ekaterinburg Standard Time");
		zoneAliases.put("Russia TZ 6 Standard Time", "North Asia Standard Time");
		zoneAliases.put("Russia TZ 7 Standard Time", "North Asia East Standard Time");
		zoneAliases.put("Russia TZ 8 Standard Time", "Yakutsk Standard Time");
		zoneAliases.put("Russia TZ 9 Standard Time", "Vladivostok Standard Time");
		zoneAliases.put("Russia TZ 10 Standard Time", "Russia Time Zone 10");
		zoneAliases.put("Russia TZ 11 Standard Time", "Russia Time Zone 11");
		zoneAliases.put("Novosibirsk Standard Time", "N. Central Asia Standard Time");
		zoneAliases.put("Malay Peninsula Standard Time", "Singapore Standard Time");

		abbreviationOffsets.put("ACDT", "+1030");
		abbreviationOffsets.put("ACST", "+0930");
		abbreviationOffsets.put("ADT", "-0300");
		abbreviationOffsets.put("AEDT", "+1100");
		abbreviationOffsets.put("AEST", "+1000");
		abbreviationOffsets.put("AHDT", "-0900");
		abbreviationOffsets.put("AHST", "-1000");
		abbreviationOffsets.put("AST", "-0400");
		abbreviationOffsets.put("AT", "-0200");
		abbreviationOffsets.put("AWDT", "+0900");
		abbreviationOffsets.put("AWST", "+0800");
		abbreviationOffsets.put("BAT", "+0300");
		abbreviationOffsets.put("BDST", "+0200");
		abbreviationOffsets.put("BET", "-1100");
		abbreviationOffsets.put("BST", "-0300");
		abbreviationOffsets.put("BT", "+0300");
		abbreviationOffsets.put("BZT2", "-0300");
		abbreviationOffsets.put("CADT", "+1030");
		abbreviationOffsets.put("CAST", "+0930");
		abbreviationOffsets.put("CAT", "-1000");
		abbreviationOffsets.put("CCT", "+0800");
		abbreviationOffsets.put("CDT", "-0500");
		abbreviationOffsets.put("CED", "+0200");
		abbreviationOffsets.put("CET", "+0100");
		abbreviationOffsets.put("CEST", "+0200");
		abbreviationOffsets.put("CST", "-0600");
		abbreviationOffsets.put("EAST", "+1000");
		abbreviationOffsets.put("EDT", "-0400");
		abbreviationOffsets.put("EED", "+0300");
		abbreviationOffsets.put("EET", "+0200");
		abbreviationOffsets.put("EEST", "+0300");
		abbreviationOffsets.put("EST", "-0500");
		abbreviationOffsets.put("FST", "+0200");
		abbreviationOffsets.put("FWT", "+0100");
		abbreviationOffsets.put("GMT", "+0000");
		abbreviationOffsets.put("GST", "+1000");
		abbreviationOffsets.put("HDT", "-0900");
		abbreviationOffsets.put("HST", "-1000");
		abbreviationOffsets.put("IDLE", "+1200");
		abbreviationOffsets.put("IDLW", "-1200");
		abbreviationOffsets.put("IST", "+0530");
		abbreviationOffsets.put("IT", "+0330");
		abbreviationOffsets.put("JST", "+0900");
		abbreviationOffsets.put("JT", "+0700");
		abbreviationOffsets.put("MDT", "-0600");
		abbreviationOffsets.put("MED", "+0200");
		abbreviationOffsets.put("MET", "+0100");
		abbreviationOffsets.put("MEST", "+0200");
		abbreviationOffsets.put("MEWT", "+0100");
		abbreviationOffsets.put("MST", "-0700");
		abbreviationOffsets.put("MT", "+0800");
		abbreviationOffsets.put("NDT", "-0230");
		abbreviationOffsets.put("NFT", "-0330");
		abbreviationOffsets.put("NT", "-1100");
		abbreviationOffsets.put("NST", "+0630");
		abbreviationOffsets.put("NZ", "+1100");
		abbreviationOffsets.put("NZST", "+1200");
		abbreviationOffsets.put("NZDT", "+1300");
		abbreviationOffsets.put("NZT", "+1200");
		abbreviationOffsets.put("PDT", "-0700");
		abbreviationOffsets.put("PST", "-0800");
		abbreviationOffsets.put("ROK", "+0900");
		abbreviationOffsets.put("SAD", "+1000");
		abbreviationOffsets.put("SAST", "+0900");
		abbreviationOffsets.put("SAT", "+0900");
		abbreviationOffsets.put("SDT", "+1000");
		abbreviationOffsets.put("SST", "+0200");
		abbreviationOffsets.put("SWT", "+0100");
		abbreviationOffsets.put("USZ3", "+0400");
		abbreviationOffsets.put("USZ4", "+0500");
		abbreviationOffsets.put("USZ5", "+0600");
		abbreviationOffsets.put("USZ6", "+0700");
		abbreviationOffsets.put("UT", "-0000");
		abbreviationOffsets.put("UTC", "-0000");
		abbreviationOffsets.put("UZ10", "+1100");
		abbreviationOffsets.put("WAT", "-0100");
		abbreviationOffsets.put("WET", "-0000");
		abbreviationOffsets.put("WST", "+0800");
		abbreviationOffsets.put("YDT", "-0800");
		abbreviationOffsets.put("YST", "-0900");
		abbreviationOffsets.put("ZP4", "+0400");
		abbreviationOffsets.put("ZP5", "+0500");
		abbreviationOffsets.put("ZP6", "+0600");
	}

	/**
	 * Aliases are applied first, then the table: "Cabo Verde Standard Time" becomes "Cape Verde
	 * Standard Time" and then Atlantic/Cape_Verde. Lookups are case-sensitive.
	 */
	public static String resolveZoneId(String zone)
		throws ConversionException
	{
		if (zoneAliases.containsKey(zone))
		{
			zone = zoneAliases.get(zone);
		}

		if (windowsToJavaZone.containsKey(zone))
		{
			return windowsToJavaZone.get(zone);
		}

		throw new DateValueException("Unable to resolve the timezone \"" + zone + "\" to one recognized by the system.");
	}

	/**
	 * Builds standardFormats on the first call only, in the default locale of that moment; later
	 * changes to the default locale do not reach these formatters.
	 */
	private static synchronized void initStandardFormats()
	{
		if (standardFormats == null)
		{
			synchronized ("")
			{
				if (standardFormats == null)
				{
					standardFormats = new DateFormat[24];

					standardFormats[0] = DateFormat.getDateTimeInstance(3, 3);

					standardFormats[1] = DateFormat.getDateTimeInstance(3, 2);

					standardFormats[2] = DateFormat.getDateTimeInstance(3, 1);

					standardFormats[3] = DateFormat.getDateTimeInstance(3, 0);

					standardFormats[4] = DateFormat.getDateTimeInstance(2, 3);

					standardFormats[5] = DateFormat.getDateTimeInstance(2, 2);

					standardFormats[6] = DateFormat.getDateTimeInstance(2, 1);

					standardFormats[7] = DateFormat.getDateTimeInstance(2, 0);

					standardFormats[8] = DateFormat.getDateTimeInstance(1, 3);

					standardFormats[9] = DateFormat.getDateTimeInstance(1, 2);

					standardFormats[10] = DateFormat.getDateTimeInstance(1, 1);

					standardFormats[11] = DateFormat.getDateTimeInstance(1, 0);

					standardFormats[12] = DateFormat.getDateTimeInstance(0, 3);

					standardFormats[13] = DateFormat.getDateTimeInstance(0, 2);

					standardFormats[14] = DateFormat.getDateTimeInstance(0, 1);

					standardFormats[15] = DateFormat.getDateTimeInstance(0, 0);

					standardFormats[16] = DateFormat.getDateInstance(3);

					standardFormats[17] = DateFormat.getDateInstance(2);

					standardFormats[18] = DateFormat.getDateInstance(1);

					standardFormats[19] = DateFormat.getDateInstance(0);

					standardFormats[20] = DateFormat.getTimeInstance(3);

					standardFormats[21] = DateFormat.getTimeInstance(2);

					standardFormats[22] = DateFormat.getTimeInstance(1);

					standardFormats[23] = DateFormat.getTimeInstance(0);
				}
			}
		}
	}

	// Translates .NET-style format letters to SimpleDateFormat letters, leaving quoted literals untouched.
	private static String convertPattern(String pattern)
	{
		if (LookupUtils.isNullOrEmpty(pattern))
		{
			return pattern;
		}

		StringBuffer result = new StringBuffer();

		// Each distinct pattern is converted once; later calls return the cached text.
		if (patternCache.containsKey(pattern))
		{
			return (String)patternCache.get(pattern);
		}

		int lastPos = 0;
		int pos = -1;
		boolean firstPass = true;

		// Splits at single quotes and alternates: unquoted stretches are converted, quoted ones
		// copied as is, and each quote character travels with the stretch that follows it.
		// Example: "yyyy-MM-dd'T'HH:mm:sszzz" converts "yyyy-MM-dd", copies "'T", then converts
		// "'HH:mm:sszzz" to "'HH:mm:ssZZZ".
		do
		{
			pos = pattern.indexOf("'", pos + 1);

			int end = pos;

			if (firstPass)
			{
				if (pos == -1)
				{
					end = pattern.length();
				}

				String s = pattern.substring(lastPos, end);

				// Order matters: Z becomes ZZZ before z becomes Z, so a lowercase zzz ends as ZZZ
				// rather than nine letters, and dddd is replaced before ddd so it becomes EEEE.
				// Example: "dddd, dd MMM yyyy hh:mm:ss.fff tt" becomes "EEEE, dd MMM yyyy
				// hh:mm:ss.SSS aa".
				String newString = s.replaceAll("f", "S").replaceAll("F", "S").replaceAll("Z", "ZZZ").replaceAll("z", "Z").replaceAll("dddd", "EEEE").replaceAll("ddd", "EEE").replaceAll("t",
					"a").replaceAll("g", "G");

				result.append(newString);

				firstPass = false;
			}
			else
			{
				result.append(pattern.substring(lastPos, end));
				firstPass = true;
			}

			lastPos = pos;
		}

		while (pos > -1);

		patternCache.put(pattern, result.toString());

		return result.toString();
	}

	// Ticks are 100 ns units counted from 0001-01-01.
	private static long ticksToEpochMillis(long ticks)
	{
		// Example: 621355968000000000 ticks give 0 ms; integer division drops the sub-millisecond
		// part, which the constructors keep in nanos.
		return ticks / 10000L - 62135596800000L;
	}

	private static long millisToTicks(long millis, int sub100nanoseconds)
	{
		// Inverse of ticksToEpochMillis: 0 ms with no remainder gives 621355968000000000.
		return (millis + 62135596800000L) * 10000L + sub100nanoseconds;
	}

	// File times are 100 ns units counted from 1601-01-01.
	private static long fileTimeToMillis(long ticks)
	{
		// Example: 116444736000000000 gives 0 ms.
		return ticks / 10000L - 11644473600000L;
	}

	private static long millisToFileTime(long millis, int sub100nanoseconds)
	{
		// Inverse of fileTimeToMillis; sub100nanoseconds, 0 to 9999, fills in the part below a
		// millisecond.
		return (millis + 11644473600000L) * 10000L + sub100nanoseconds;
	}

	private void initCalendarRules()
	{
		// Week 1 must hold seven days of the year, so it is the first full week; this drives
		// getWeekOfYear and is one of the settings Calendar.equals compares in sameAs.
		calendar.setMinimalDaysInFirstWeek(7);
	}

	/**
	 * Converts a Date-backed value on first need: the calendar takes date's instant in the default
	 * zone and the same week rules, and date is dropped so calendar is the only source afterwards.
	 */
	private void ensureCalendar()
	{
		if (this.calendar == null)
		{
			this.calendar = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
			this.calendar.setTime(this.date);

			initCalendarRules();

			this.date = null;
		}
	}
}
