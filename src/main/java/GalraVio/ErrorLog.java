package GalraVio;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Records an error that its caller does not pass on, on the JDK logger "GalraVio".
 */
class ErrorLog {
    private static final Logger LOGGER = Logger.getLogger("GalraVio");

    public static void log(Throwable e) {
        LOGGER.log(Level.WARNING, e.getMessage(), e);
    }
}
