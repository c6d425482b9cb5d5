package GalraVio;

/**
 * A key of a keyring: its public key, its secret key (or a revocation certificate), and where
 * the secret key file is.
 */
class PgpKey {
	private KeyPacket publicKey;
	private KeyPacket key;
	private String secretKeyFile = "";
	private KeyRingListener listener;

	public void setKey(KeyPacket key) {
		this.key = key;
	}

	public void setPublicKey(KeyPacket key) {
		this.publicKey = key;
	}

	public void setSecretKeyFile(String path) {
		this.secretKeyFile = path;
	}

	public void setListener(KeyRingListener listener) {
		this.listener = listener;
	}

	public boolean hasPublicKey() {
		return publicKey != null;
	}

	public boolean hasSecretKey() {
		return key != null && !key.isRevocation();
	}

	private KeyPacket any() {
		return publicKey != null ? publicKey : key;
	}

	public String getKeyId() {
		return any() == null ? "" : any().keyId;
	}

	/**
	 * Matches the key id (16 hex digits), its low 8 digits, the fingerprint, or a subkey id; case
	 * and a "0x" prefix are ignored.
	 */
	public boolean matchesKeyId(String id) {
		if (id == null)
			return false;
		String s = id.trim().toUpperCase();
		if (s.startsWith("0X"))
			s = s.substring(2);
		if (s.length() != 8 && s.length() != 16 && s.length() != 40 && s.length() != 64)
			return false;
		for (KeyPacket k : new KeyPacket[] { publicKey, key }) {
			if (k == null || k.keyId.length() == 0)
				continue;
			if (s.equals(k.fingerprint) || k.keyId.endsWith(s))
				return true;
			for (String sub : k.subkeyIds)
				if (sub.endsWith(s))
					return true;
		}
		return false;
	}

	/**
	 * Matches when a user ID contains the text, case ignored.
	 */
	public boolean matchesUserId(String text) {
		if (text == null || text.length() == 0)
			return false;
		String s = text.toLowerCase();
		for (KeyPacket k : new KeyPacket[] { publicKey, key })
			if (k != null)
				for (String uid : k.userIds)
					if (uid.toLowerCase().contains(s))
						return true;
		return false;
	}

	@Override
	public String toString() {
		KeyPacket k = any();
		if (k == null)
			return "";
		StringBuilder sb = new StringBuilder();
		if (k.isRevocation()) {
			sb.append("Revocation certificate\r\n");
			return sb.toString();
		}
		sb.append("Key ").append(k.keyId);
		sb.append(hasPublicKey() ? " public" : "").append(hasSecretKey() ? " secret" : "");
		for (String uid : k.userIds)
			sb.append("\r\n\tUser ID: ").append(uid);
		for (String sub : k.subkeyIds)
			sb.append("\r\n\tSubkey: ").append(sub);
		if (secretKeyFile.length() > 0)
			sb.append("\r\n\tSecret key file: ").append(secretKeyFile);
		return sb.append("\r\n").toString();
	}
}
