package GalraVio;

/**
 * A request made by a RequestFactory from a type name and its data.
 */
interface Request {
}
