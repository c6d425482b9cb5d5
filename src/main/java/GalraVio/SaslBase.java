package GalraVio;

/**
 * Base of the SASL mechanisms: the encoding format of what the mechanism writes and reads,
 * -1 for none (raw text), 1 for Base64, 8 for hex (the {@link EncodingEngine} format codes).
 */
class SaslBase {
	int encodingFormat = -1;
}
