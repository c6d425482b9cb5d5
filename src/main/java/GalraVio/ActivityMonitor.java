package GalraVio;

/**
 * Monitor a ProgressAdapter is given.
 */
interface ActivityMonitor {
}
