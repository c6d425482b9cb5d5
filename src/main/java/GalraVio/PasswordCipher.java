/*
 * Encryptor keyed by a fixed password. encrypt encodes the text with LookupUtils and then applies
 * PasswordCodec. decrypt applies PasswordCodec first and decodes afterwards, reversing the order
 * of encrypt.
 */
package GalraVio;

class PasswordCipher extends Encryptor
{
	private final String password;

	public PasswordCipher(String password)
	{
		this.password = password;
	}

	public static  PasswordCipher create(String password) throws Exception
	{
		return new PasswordCipher(password);
	}

	@Override
	public String getAlgorithm()
	{
		return "PASSWORD";
	}

	@Override
	public String encrypt(String content) throws Exception
	{
		return PasswordCodec.apply(password, LookupUtils.encodeText(content)); 
	}

	@Override
	public String decrypt(String content) throws Exception
	{
		return LookupUtils.decodeText(PasswordCodec.apply(password, content));
	}

	@Override
	public void wipe()
	{

	}
}
