package GalraVio;

/**
 * The database wire protocols a service can speak.
 */
enum WireProtocol {
    MySQL,
    PgSQL,
    TDS
}
