package GalraVio;

/**
 * Receives what a keyring loader reports.
 */
interface KeyRingListener {
	void onError(int code, String message);

	void onDebug(String message);

	void onLog(String message);

	void onKeyLoaded(PgpKey key, boolean hasSecretKey, boolean hasPublicKey);
}
