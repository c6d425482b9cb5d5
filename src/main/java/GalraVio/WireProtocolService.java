package GalraVio;

/**
 * A service reached over a database wire protocol.
 */
interface WireProtocolService extends ServiceInfo {
    WireProtocol getProtocol();
}
