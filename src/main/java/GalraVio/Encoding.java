package GalraVio;

/**
 * The content a signed message carries: its content type and, unless detached, the content octets.
 */
class Encoding {
	String contentType = "1.2.840.113549.1.7.1";
	byte[] content;

	public Encoding(String contentType, byte[] content) {
		this.contentType = contentType;
		this.content = content;
	}
}
