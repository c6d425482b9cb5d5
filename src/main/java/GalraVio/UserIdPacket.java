package GalraVio;

/**
 * User ID packet, tag 13 (RFC 9580 §5).
 */
class UserIdPacket extends Packet {
	public UserIdPacket() {
		super(13);
	}
}
