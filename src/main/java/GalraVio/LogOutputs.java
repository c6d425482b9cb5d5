package GalraVio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Where a LogWriter's lines go: a file appended to (or standard error when no file is named),
 * taking lines at or below its level, each tagged with a short name.
 */
public class LogOutputs {

	private final String fileName;

	private final int level;

	private final String shortName;

	private LogOutputs(String fileName, int level, String shortName) {
		this.fileName = fileName;
		this.level = level;
		this.shortName = shortName;
	}

	/**
	 * An output appending to fileName ("" or null: standard error) that takes levels at or below
	 * level.
	 */
	public static LogOutputs create(String fileName, int level, String shortName) {
		return new LogOutputs(fileName, level, shortName);
	}

	public String getShortName() {
		return shortName;
	}

	/**
	 * Writes one line when its level passes; the file is opened and closed for each line so
	 * that several writers may share it.
	 */
	public synchronized void writeLine(int lineLevel, String line) {
		if (lineLevel > level) {
			return;
		}
		if (LookupUtils.isEmpty(fileName)) {
			System.err.println(line);
			return;
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(fileName, true),
				StandardCharsets.UTF_8)) {
			w.write(line);
			w.write(LookupUtils.LINE_SEPARATOR);
		}
		catch (IOException e) {
			throw new PacketException(e);
		}
	}
}
