package GalraVio;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Encodes or decodes one buffer in a chosen format: 1 Base64, 6 MD5 digest (encode only), 8 lower
 * case hex. Operation 1 decodes the encoded data, operation 2 encodes the decoded data.
 */
class EncodingEngine {
	private int format = 1;
	private boolean validation = true;
	private byte[] encodedData = new byte[0];
	private byte[] decodedData = new byte[0];

	/**
	 * The two arguments (owner and lock of the component) are not used.
	 */
	public EncodingEngine(Object owner, Object lock) {
	}

	public void setFormat(int format) {
		this.format = format;
	}

	/**
	 * Without validation, characters outside the Base64 alphabet are skipped when decoding.
	 */
	public void setValidation(boolean validation) {
		this.validation = validation;
	}

	public void setEncodedData(byte[] data) {
		encodedData = data;
	}

	public byte[] getEncodedData() {
		return encodedData;
	}

	public void setDecodedData(byte[] data) {
		decodedData = data;
	}

	public byte[] getDecodedData() {
		return decodedData;
	}

	public void setOperation(int operation) {
		if (operation == 1)
			decodedData = decode(encodedData);
		else if (operation == 2)
			encodedData = encode(decodedData);
		else
			throw new PacketException("Unknown operation " + operation);
	}

	private byte[] encode(byte[] data) {
		switch (format) {
			case 1:
				return Base64.getEncoder().encode(data);
			case 6:
				try {
					return MessageDigest.getInstance("MD5").digest(data);
				} catch (NoSuchAlgorithmException e) {
					throw new PacketException(e);
				}
			case 8:
				return HexFormat.of().formatHex(data).getBytes(StandardCharsets.US_ASCII);
			default:
				throw new PacketException("Unsupported encoding format " + format);
		}
	}

	private byte[] decode(byte[] data) {
		switch (format) {
			case 1:
				if (validation)
					return Base64.getDecoder().decode(data);
				return Base64.getMimeDecoder().decode(data);
			case 8:
				return HexFormat.of().parseHex(new String(data, StandardCharsets.US_ASCII).trim());
			default:
				throw new PacketException("Format " + format + " cannot be decoded");
		}
	}
}
