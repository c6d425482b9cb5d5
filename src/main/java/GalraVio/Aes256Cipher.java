/*
 * Encrypts and decrypts strings with a key and IV derived from a pad string: create asks
 * deriveBytes for 48 bytes and splits them into a 32-byte key and a 16-byte IV. Every encrypt or
 * decrypt call loads the key, IV and input into the one shared engine before running it.
 * Encryption turns UTF-8 text into the binary string encoding of LookupUtils, and decryption
 * reverses those steps.
 */
package GalraVio;

class Aes256Cipher extends Encryptor
{
	private final byte[] key;
	private final byte[] iv;
	private final SymmetricCipher engine = new SymmetricCipher();

	private Aes256Cipher(byte[] theKey, byte[] theIV) throws Exception
	{
		engine.setAlgorithm(1);
		engine.setCipherMode(3);
		key = theKey;
		iv = theIV;
	}

	public static Aes256Cipher create(String pad) throws Exception
	{
		byte[] data = Encryptor.deriveBytes(pad, 48);

		byte[] key = new byte[32];
		byte[] iv = new byte[16];

		// Bytes 0 to 31 become the key and bytes 32 to 47 the IV, so the two ranges never overlap.
		System.arraycopy(data, 0, key, 0, 32);
		System.arraycopy(data, 32, iv, 0, 16);

		return new Aes256Cipher(key, iv);
	}

	@Override
	public String getAlgorithm()
	{
		return "AES256";
	}

	@Override
	public String encrypt(String clear) throws Exception
	{
		byte[] unencrypted = LookupUtils.getBytes(clear, "utf-8");

		engine.setKey(key);
		engine.setIv(iv);
		engine.setInput(unencrypted);
		// The engine only has output after encrypt runs (it was never called, so the result was empty).
		engine.encrypt();
		return LookupUtils.encodeBinary(engine.getOutput());
	}

	@Override
	public String decrypt(String encrypted) throws Exception
	{
		byte[] decoded = LookupUtils.decodeBinary(encrypted);
		engine.setKey(key);
		engine.setIv(iv);
		engine.setInput(decoded);
		engine.decrypt();
		return LookupUtils.newString(engine.getOutput(), "utf-8");
	}

	@Override
	public void wipe()
	{
		//
		// Nothing to do
		//
	}
}
