package GalraVio;

/**
 * Process-wide switches. {@link #logging} turns the debug log on ("true", "1", "yes" or "on", see
 * ArrayUtil.isEnabled); it is off while unset.
 */
public final class RuntimeOptions {

	public static volatile String logging = null;

	private RuntimeOptions() {
	}
}
