package GalraVio;

/**
 * A message a NameValueBase is matched against.
 */
class Message2 {
}
