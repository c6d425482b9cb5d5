package GalraVio;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Formats log lines (time, short name, id, category, level, message) and hands them to a
 * LogOutputs. The static write sends a line to standard error and returns it.
 */
public class LogWriter {

	private static final DateTimeFormatter TIME =
		DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

	private static final LogOutputs STANDARD_ERROR =
		LogOutputs.create(null, Integer.MAX_VALUE, "");

	private final LogOutputs output;

	private final String id;

	public LogWriter(LogOutputs output, String id) {
		this.output = output;
		this.id = id;
	}

	/** Fills the placeholders of message from args and writes the line. */
	public void write(int level, String category, String message, Object... args) {
		String line = formatLine(output.getShortName(), id, level, category,
			MessageUtil.format(message, args));
		output.writeLine(level, line);
	}

	/** Writes one line to standard error and returns it. */
	public static String write(int level, String category, String message) {
		String line = formatLine("", "", level, category, message);
		STANDARD_ERROR.writeLine(level, line);
		return line;
	}

	private static String formatLine(String shortName, String id, int level, String category,
		String message) {
		return LocalDateTime.now().format(TIME) + "\t" + shortName + "\t" + id + "\t" + category +
			"\t" + level + "\t" + message;
	}
}
