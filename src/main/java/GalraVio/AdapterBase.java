package GalraVio;

/**
 * Generic adapter bound to a request type Q, an argument type A and a response type R, over a driver
 * connection.
 */
abstract class AdapterBase<Q, A, R> {
    protected final DriverConnection connection;

    protected AdapterBase(DriverConnection connection) {
        this.connection = connection;
    }
}
