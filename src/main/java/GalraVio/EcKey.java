package GalraVio;

/**
 * An elliptic curve key as a JSON web key carries it: the curve id (0 P-256, 1 P-384, 2 P-521,
 * 10 secp256k1), the public point x, y and, for a private key, d.
 */
class EcKey {
	private int curveId;
	private byte[] x;
	private byte[] y;
	private byte[] d;

	public EcKey() {
		clear();
	}

	/**
	 * A key with no d is public only.
	 */
	public EcKey(int curveId, byte[] x, byte[] y, byte[] d) {
		this.curveId = curveId;
		this.x = x;
		this.y = y;
		this.d = d;
	}

	public int getCurveId() {
		return curveId;
	}

	public byte[] getX() {
		return x;
	}

	public byte[] getY() {
		return y;
	}

	public byte[] getD() {
		return d;
	}

	public boolean isPublicOnly() {
		return d == null || d.length == 0;
	}

	public boolean isEmpty() {
		return x == null || x.length == 0;
	}

	public void clear() {
		curveId = 0;
		x = null;
		y = null;
		d = null;
	}
}
