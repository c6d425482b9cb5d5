package GalraVio;

/**
 * A connection of the driver, as adapters and readers hold it.
 */
interface DriverConnection {
}
