package GalraVio;

public class EncryptionKeyProvider implements ThrowingTask {

	public static final EncryptionKeyProvider DISABLED = createDisabled();

	public final boolean enabled;

	public final byte[] salt;

	public final byte[] key;

	private static EncryptionKeyProvider createDisabled() {
		try {
			return new EncryptionKeyProvider((String) null, false);
		} catch (Exception ignored) {
			return null;
		}
	}


	public EncryptionKeyProvider(String rawKey, boolean enabled) throws Exception {
		this.enabled = enabled;
		if (!this.enabled) {
			this.salt = null;
			this.key = null;
			return;
		}
		byte[] keyMaterial;
		salt = ConfigParser.randomBytes(32);
		byte[] resolvedKey = null;
		byte[] rawKey_arr = null;
		if (!LookupUtils.isNullOrEmpty(rawKey)) {
			try {
				rawKey_arr = LookupUtils.toKeyBytes(rawKey);
			} catch (Exception ignored) {
			}
		}

		if (rawKey_arr == null) {
			// no usable key supplied: fall back to the built-in default key
			keyMaterial = new byte[]{0, 0, 0, 0, 0, 0, 0};
			byte[] decrypted = null;
			try {
				decrypted = StringCipher.decrypt(LookupUtils.bytesToString(keyMaterial),"AFQezsApofTvOp4UlY6+rmvLg6pN15a86jOrhqaly/KqMRfVsG9X5tunq0uPofjU");
				resolvedKey = decrypted;
			} catch (Exception ignored) {
			}
		} else if (rawKey_arr.length == 32) {
			resolvedKey = rawKey_arr;
		} else if (rawKey_arr.length > 32) {
			resolvedKey = new byte[32];
			System.arraycopy(rawKey_arr, 0, resolvedKey, 0, Math.min(rawKey_arr.length, 32));
		} else {
			throw ErrorFactory.create(ErrorCategory.CORE, "The encryption key length is invalid. The provided key must be {0} bits, but the actual length is {1} bits.", Integer.valueOf(256), Integer.valueOf(rawKey_arr.length * 8));
		}
		this.key = resolvedKey;

	}

	@Override
	public void execute() throws Exception {}
	
}
