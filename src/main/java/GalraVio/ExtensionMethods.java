package GalraVio;

/**
 * The methods of a signature subpacket ({@link ExtensionBase}).
 */
interface ExtensionMethods {
	byte[] getData();
}
