/*
 * Sends a message to LogWriter at one fixed level, or returns an empty string without writing
 * anything when RuntimeOptions.logging is not enabled.
 */
package GalraVio;

class DebugLog
{
    public static String log(String categoryId, String message)
    {
        return logWithLevel(-2147483647, categoryId, message);
    }

    private static String logWithLevel(int level, String categoryId, String message)
    {
        if (!ArrayUtil.isEnabled(RuntimeOptions.logging)) {
            return "";
        }

        return LogWriter.write(level, categoryId, message);
    }
}
