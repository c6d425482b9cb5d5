package GalraVio;

/**
 * Category names written in log lines.
 */
public final class LogConstants {

	public static final String GENERAL = "General";

	private LogConstants() {
	}
}
