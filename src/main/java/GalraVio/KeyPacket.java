package GalraVio;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Vector;

/**
 * One transferable key (RFC 9580 §10.1): a primary key packet and the user IDs, signatures and
 * subkeys after it; or a revocation certificate, a key revocation signature on its own.
 */
class KeyPacket {
	Vector<Packet> packets = new Vector<Packet>();
	Vector<String> userIds = new Vector<String>();
	Vector<String> subkeyIds = new Vector<String>();
	String keyId = "";
	String fingerprint = "";
	private boolean publicKey;
	private boolean revocation;

	/**
	 * Reads the packets of data and groups them into keys added to keys. A key that cannot be
	 * read (unknown version or algorithm) is reported in errors and left out, or kept with an empty
	 * id when allowUnknown is set. A damaged packet throws.
	 */
	@SuppressWarnings("unchecked")
	public static void parse(byte[] data, int length, Vector keys, boolean allowUnknown, ErrorList errors) {
		Vector<Packet> all = new Vector<Packet>();
		PgpPackets.readPackets(all, data, length);
		KeyPacket current = null;
		boolean skipping = false;
		for (Packet p : all) {
			int tag = p.getTag();
			if (tag == 5 || tag == 6) {
				current = new KeyPacket();
				current.publicKey = tag == 6;
				current.packets.add(p);
				skipping = false;
				try {
					byte[] fp = fingerprint(p);
					current.fingerprint = hex(fp);
					current.keyId = hex(keyIdOf(p.getData()[0], fp));
				} catch (PacketException e) {
					if (!allowUnknown) {
						errors.add(e.getMessage());
						current = null;
						skipping = true;
						continue;
					}
				}
				keys.add(current);
			} else if (current == null && tag == 2 && signatureType(p) == 0x20) {
				KeyPacket rev = new KeyPacket();
				rev.revocation = true;
				rev.packets.add(p);
				keys.add(rev);
			} else if (current == null) {
				// the packets of a skipped key, or a marker packet, are passed over
				if (!skipping && tag != 10)
					errors.add("Packet with tag " + tag + " outside a key.");
			} else {
				current.packets.add(p);
				if (tag == 13) {
					current.userIds.add(new String(p.getData(), StandardCharsets.UTF_8));
				} else if (tag == 7 || tag == 14) {
					try {
						current.subkeyIds.add(hex(keyIdOf(p.getData()[0], fingerprint(p))));
					} catch (PacketException e) {
						if (!allowUnknown)
							errors.add(e.getMessage());
					}
				}
			}
		}
	}

	public boolean isRevocation() {
		return revocation;
	}

	public boolean isPublicKey() {
		return publicKey;
	}

	/**
	 * Appends the key id as 16 upper case hex digits.
	 */
	public void getKeyId(ByteAccumulator out) {
		out.appendText(keyId);
	}

	private static int signatureType(Packet p) {
		byte[] d = p.getData();
		if (d.length < 3)
			return -1;
		return (d[0] == 3 ? d[2] : d[1]) & 0xff;
	}

	/**
	 * v4: SHA-1 over 0x99, a two-octet length and the public key body; v5 and v6: SHA-256 over
	 * 0x9A or 0x9B, a four-octet length and the body (RFC 9580 §5.5.4).
	 */
	static byte[] fingerprint(Packet p) {
		byte[] body = p.getData();
		if (body.length < 6)
			throw new PacketException(117, "Key packet too short.");
		int version = body[0] & 0xff;
		int publicLength = publicLength(body);
		try {
			if (version == 4) {
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				md.update(new byte[] { (byte) 0x99, (byte) (publicLength >> 8), (byte) publicLength });
				md.update(body, 0, publicLength);
				return md.digest();
			}
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(new byte[] { (byte) (version == 5 ? 0x9a : 0x9b), (byte) (publicLength >> 24),
					(byte) (publicLength >> 16), (byte) (publicLength >> 8), (byte) publicLength });
			md.update(body, 0, publicLength);
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new PacketException(e);
		}
	}

	private static byte[] keyIdOf(byte version, byte[] fingerprint) {
		byte[] id = new byte[8];
		if (version == 4)
			System.arraycopy(fingerprint, fingerprint.length - 8, id, 0, 8);
		else
			System.arraycopy(fingerprint, 0, id, 0, 8);
		return id;
	}

	/**
	 * Length of the public part of a key packet body (all of it for a public key packet).
	 */
	private static int publicLength(byte[] b) {
		int version = b[0] & 0xff;
		if (version == 5 || version == 6) {
			if (b.length < 10)
				throw new PacketException(117, "Key packet too short.");
			long n = ((long) (b[6] & 0xff) << 24) | ((b[7] & 0xff) << 16) | ((b[8] & 0xff) << 8) | (b[9] & 0xff);
			return check(b, 10 + n);
		}
		if (version != 4)
			throw new PacketException(117, "Unsupported key version " + version + ".");
		int algorithm = b[5] & 0xff;
		int pos = 6;
		switch (algorithm) {
			case 1: case 2: case 3:
				return mpis(b, pos, 2);
			case 16:
				return mpis(b, pos, 3);
			case 17:
				return mpis(b, pos, 4);
			case 18:
				pos = mpis(b, check(b, pos + 1 + (b[pos] & 0xff)), 1);
				return check(b, pos + 1 + (b[check(b, pos + 1) - 1] & 0xff));
			case 19: case 22:
				return mpis(b, check(b, pos + 1 + (b[pos] & 0xff)), 1);
			case 25: return check(b, pos + 32);
			case 26: return check(b, pos + 56);
			case 27: return check(b, pos + 32);
			case 28: return check(b, pos + 57);
			default:
				throw new PacketException(117, "Unsupported public key algorithm " + algorithm + ".");
		}
	}

	private static int mpis(byte[] b, int pos, int count) {
		for (int i = 0; i < count; i++) {
			check(b, pos + 2);
			int bits = ((b[pos] & 0xff) << 8) | (b[pos + 1] & 0xff);
			pos = check(b, pos + 2 + (bits + 7) / 8);
		}
		return pos;
	}

	private static int check(byte[] b, long end) {
		if (end > b.length)
			throw new PacketException(117, "Key packet too short.");
		return (int) end;
	}

	static String hex(byte[] b) {
		return HexFormat.of().withUpperCase().formatHex(b);
	}
}
