package GalraVio;

/**
 * Marker packet, tag 10 (RFC 9580 §5).
 */
class MarkerPacket extends Packet {
	public MarkerPacket() {
		super(10);
	}
}
