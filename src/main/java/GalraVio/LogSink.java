package GalraVio;

/**
 * Receives log messages: a level (lower numbers pass more readily), a module name, and a template
 * with {0}-style placeholders filled from args.
 */
public interface LogSink {

	void log(int level, String module, String message, Object... args);
}
