package GalraVio;

/**
 * User Attribute packet, tag 17 (RFC 9580 §5).
 */
class UserAttributePacket extends Packet {
	public UserAttributePacket() {
		super(17);
	}
}
