package GalraVio;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Writes messages at or below a set level through a LogWriter whose file name is built once, at
 * construction, from a base path, the current date and a period code. Also renders a throwable and
 * its cause chain as text in the layout of a standard stack trace. Frames a cause shares with the
 * trace above it are folded into a count, and causes already printed are marked instead of
 * repeated.
 */
public class FileLogger implements LogSink {

	private String basePath;

	private int level;

	private int period;

	private LogWriter writer;

	private static String fileNamePattern = "{0}_{1}_{2}_{3}{4}";

	private static String rollingPattern = "{0}_Week_{1}{2}";

	private static String weekPattern = "{0}_{1}{2}";

	public FileLogger(String name, int lvl, int per, String shortName) {
		this.basePath = name;
		this.level = lvl;
		this.period = per;

		this.writer = new LogWriter(
			LogOutputs.create(this.currentFileName(), this.level, shortName), "NO_ID");
	}

	@Override
	public void log(int lv, String module, String str, Object... args) {

		// Smaller numbers pass: a message is written only when its level does not exceed the
		// configured one. The module argument is not forwarded; every entry goes under
		// LogConstants.GENERAL.
		if (lv <= this.level) {

			this.writer.write(lv, LogConstants.GENERAL, str, args);
		}
	}

	private String currentFileName() {

		return formatFileName(this.basePath, this.period);
	}

	/**
	 * Returns an empty string for a blank base name. Otherwise the file sits in the base path's
	 * directory under its base name. Period 2 adds the week of year, 3 adds the month
	 * abbreviation, and 1 or any other code adds year, numeric month and day, giving
	 * <dir>/app_Y_M_D followed by the extension.
	 */
	public static String formatFileName(String baseName, int periodFile) {

		String[] months =
			new String[] { "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

		String fileName = "";

		if (!LookupUtils.isBlank(baseName)) {

			CalendarDate sd = CalendarDate.now();
			int year = sd.getYear();
			int month = sd.getMonth();
			// The month from CalendarDate is treated as 1-based, so 1 indexes Jan.
			String mons = months[month - 1];
			int day = sd.getDay();
			int week =
				Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);

			File file = new File(baseName);

			String name = "";

			// If the base name cannot be read, name stays empty and the path ends at the
			// separator.
			try {
				name = LookupUtils.getBaseName(baseName);
			}
			catch (Exception e) {}

			String absolutePath =
				LookupUtils.getDirectory(file.getAbsolutePath()) +
					File.separator + name;

			String ext = LookupUtils.getExtension(baseName);

			if (periodFile == 1) {

				fileName =
					LookupUtils.format(
						fileNamePattern,
						new String[] {
							absolutePath + "", year + "", month + "",
							day + "", ext
						});
			}
			else if (periodFile == 2) {

				fileName =
					LookupUtils.format(rollingPattern,
						new String[] { absolutePath, week + "", ext });
			}
			else if (periodFile == 3) {

				fileName =
					LookupUtils.format(weekPattern, new String[] {
						absolutePath, mons, ext
					});
			}
			else {

				fileName =
					LookupUtils.format(fileNamePattern,
						new String[] {
							absolutePath + "", year + "", month + "",
							day + "", ext
						});
			}
		}

		return fileName;
	}

	public static String stackTraceToString(Throwable throwable) {

		StringBuilder sb = new StringBuilder();

		appendThrowable(sb, throwable);

		return sb.toString();
	}

	private static void appendThrowable(StringBuilder sb,
		Throwable throwable) {

		sb.append(throwable.getMessage())
			.append(LookupUtils.LINE_SEPARATOR);

		// An identity set catches the same throwable object even if equals is overridden, which
		// stops loops in cause chains.
		Set seen =
			Collections.newSetFromMap(new IdentityHashMap());

		seen.add(throwable);

		StackTraceElement[] prevElements =
			(throwable.getStackTrace() != null) ? throwable
				.getStackTrace() : new StackTraceElement[0];

		for (StackTraceElement element : prevElements) {

			sb.append("\tat " + element).append(LookupUtils.LINE_SEPARATOR);
		}

		Throwable cause = throwable.getCause();

		if (cause != null) {

			appendCause(sb, cause, "Caused by: ", prevElements,
				seen);
		}
	}

	private static void appendCause(StringBuilder sb, Throwable cause,
		String caption, StackTraceElement[] prevElements, Set<Throwable> seen) {

		if (seen.contains(cause)) {

			sb.append(
				"\t[CIRCULAR REFERENCE:" + cause.getMessage() + "]")
				.append(LookupUtils.LINE_SEPARATOR);
		}
		else {

			seen.add(cause);

			StackTraceElement[] elements =
				(cause.getStackTrace() != null) ? cause
					.getStackTrace() : new StackTraceElement[0];

			// Walks both traces from their ends while frames match. With 5 frames against 7 and
			// the last 3 equal, m ends at 1, so 2 frames print followed by "... 3 more".
			int m = elements.length - 1;
			int n = prevElements.length - 1;

			while ((m >= 0) && (n >= 0) &&
				elements[m].equals(prevElements[n])) {

				--m;
				--n;
			}

			int framesInCommon = elements.length - 1 - m;

			sb.append(caption).append(cause.getMessage())
				.append(LookupUtils.LINE_SEPARATOR);

			for (int i = 0; i <= m; ++i) {

				sb.append("\tat " + elements[i])
					.append(LookupUtils.LINE_SEPARATOR);
			}

			if (framesInCommon != 0) {

				sb.append(
					"\t... " + framesInCommon + " more")
					.append(LookupUtils.LINE_SEPARATOR);
			}

			Throwable _cause = cause.getCause();

			if (_cause != null) {

				appendCause(sb, _cause, "Caused by: ", elements,
					seen);
			}
		}
	}
}
