package GalraVio;

public class DateFormatFunction extends BaseFunction {

	public DateFormatFunction() {
		// The two trailing 2s are taken as the minimum and maximum argument counts, so exactly a
		// value and a format are expected; 12 is passed on unexplained.
		super("DATE_FORMAT", 12, 2, 2);
	}
	
	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception {
		validateArgs(args);
		
		if (isNull(args[0]))
			return null;
		
		// A null or empty format returns null before the date is parsed, so a bad date is never
		// reported when the format is missing.
		String fmt = ValueUtil.asString(args[1], (String) null);
		
		if (LookupUtils.isEmpty(fmt))
			return null;

		SageDate date = null;
		
		Object val = args[0];
		
		// Only strings and SageDate values are accepted; any other type, or a string that fails
		// to parse, gives null instead of an error.
		if (val instanceof String) {
			try {
				date = SageDate.parse((String)val);
			} catch (Exception ex) {
				// unparseable input yields null below
			}
		} else if (val instanceof SageDate)
			date = (SageDate)val;
		
		if (date == null) {
			return null;
		}
		
		/**
		 * Mapping the date format from MySQL to C# format
		 */
		StringBuilder sb = new StringBuilder();
		// Set by a '%' and cleared after the next character, so "%%" gives a literal percent sign
		// and a trailing lone '%' is silently dropped.
		boolean escape = false;
		
		for (int i=0;i<fmt.length();i++) {
			char ch = fmt.charAt(i);
			
			if (ch == '%' && !escape) {
				escape = true;
				continue;
			}
			
			if (escape) {
				switch (ch) {
				case '%':
					sb.append("%");
					break;
				case 'W':
					sb.append(date.format("dddd"));
					break;
				case 'a':// (Abbreviated weekday): ddd
					sb.append(date.format("ddd"));
					break;
				case 'd':
					sb.append(date.format("dd"));
					break;
				case 'e': // Day of month (0..31).
					sb.append(date.getDay());
					break;
				case 'D':
					// These specifiers throw rather than fall through to the default, so a format
					// that uses them fails the whole call instead of printing the letter.
					throw FunctionErrors.create("Function", FunctionErrors.format("The format '{0}' in DATE_FORMAT function is not yet supported.", "%D"));//$NON-NLS-1$ //$NON-NLS-2$
				case 'f':	// Microseconds
					// The nanosecond value is divided down to microseconds and padded to six
					// digits, so 1500000 nanos becomes "001500".
					sb.append(String.format("%06d", date.getTotalNanos() / 1000)); //$NON-NLS-1$
					break;
				case 'H':	// (00 to 23): HH
					sb.append(date.format("HH")); //$NON-NLS-1$
					break;
				case 'h':
				case 'I':	// (01 to 12): hh					
					sb.append(date.format("hh")); //$NON-NLS-1$
					break;
				case 'i':	//(00 to 59): mm
					sb.append(date.format("mm")); //$NON-NLS-1$
					break;
				case 'j':
					sb.append(String.format("%03d", date.getDayOfYear()));
					break;
				case 'k':	// Hour (0..23).
					sb.append(date.getHour());
					break;
				case 'l':	// Hour 1..12 (as 1, 2, 3, 4, ..., 11, 12).
					sb.append(date.format("h")); //$NON-NLS-1$
					break;
				case 'M':
					throw FunctionErrors.create("Function", FunctionErrors.format("The format '{0}' in DATE_FORMAT function is not yet supported.", "%M"));//$NON-NLS-1$ //$NON-NLS-2$
				case 'm':	// (00 to 12): MM
					sb.append(date.format("MM")); //$NON-NLS-1$
					break;
				case 'b':	// Abbreviated month name (Jan..Dec).
					sb.append(date.format("MMM")); //$NON-NLS-1$
					break;
				case 'c':	// Month, numeric (0..12).
					sb.append(date.getMonth());
					break;
				case 'p':	// AM or PM
					// Worked from the 24-hour value, so hour 12 is "PM" and hour 0 is "AM".
					if (date.getHour() >= 12) {
						sb.append("PM"); //$NON-NLS-1$
					} else {
						sb.append("AM"); //$NON-NLS-1$
					}
					break;
				case 'r':	// Time, 12-hour (hh:mm:ss followed by AM or PM): hh:mm:ss a
					sb.append(date.format("hh:mm:ss a")); //$NON-NLS-1$
					break;
				case 'S':	// (00 to 59): ss
					sb.append(date.format("ss")); //$NON-NLS-1$
					break;
				case 's':	// (00 to 59): ss
					sb.append(date.format("ss")); //$NON-NLS-1$
					break;
				case 'T':	// (hh:mm:ss): HH:mm:ss
					sb.append(date.format("HH:mm:ss")); //$NON-NLS-1$
					break;
				case 'U':	//week (00..53),
					// Sunday is the first day of the week; the days before the year's first Sunday are week 00.
					sb.append(String.format("%02d", (date.getDayOfYear() + 6 - date.getDayOfWeek()) / 7)); //$NON-NLS-1$
					break;
				case 'u':	//week (00..53),
					throw FunctionErrors.create("Function", FunctionErrors.format("The format '{0}' in DATE_FORMAT function is not yet supported.", "%u"));//$NON-NLS-1$ //$NON-NLS-2$
				case 'V':	//week (01..53),
					sb.append(String.format("%02d", date.getWeekOfYear())); //$NON-NLS-1$
					break;
				case 'v':	//(01..53), => Used with %x.
					throw FunctionErrors.create("Function", FunctionErrors.format("The format '{0}' in DATE_FORMAT function is not yet supported.", "%v"));//$NON-NLS-1$ //$NON-NLS-2$
				case 'w':	// Day of the week (0=Sunday..6=Saturday).
					sb.append(date.getDayOfWeek());
					break;
				case 'X':	// Year for the week where Sunday is the first day of the week,
					// numeric, four digits; used with %V: the days before the year's first Sunday belong to the year before.
					sb.append(String.format("%04d", date.getYear() - ((date.getDayOfYear() + 6 - date.getDayOfWeek()) / 7 == 0 ? 1 : 0))); //$NON-NLS-1$
					break;
				case 'x':	// Year for the week, where Sunday is the first day of the week, 
					// numeric, four digits; used with %v
					throw FunctionErrors.create("Function", FunctionErrors.format("The format '{0}' in DATE_FORMAT function is not yet supported.", "%x"));//$NON-NLS-1$ //$NON-NLS-2$
				case 'Y':	// Year, numeric, four digits: yyyy
					sb.append(date.format("yyyy")); //$NON-NLS-1$
					break;
				case 'y':	// Year, numeric (two digits): yy
					sb.append(date.format("yy")); //$NON-NLS-1$
					break;
				// Unknown specifiers print just the letter, without the '%', so "%Q" becomes "Q".
				default:
					sb.append(ch);
					break;
				}
				escape = false;
				continue;
			}
			
			sb.append(ch);
		}
		
		return sb.toString();
	}
}
