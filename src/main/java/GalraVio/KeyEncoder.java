package GalraVio;

class KeyEncoder extends SaslBase
{
	/**
	 * Encodes the key from the specified values.
	 * @param passKey the password.
	 * @param account the account.
	 * @param user the user id.
	 * @return the encoded key.
	 */
	public String encodeKey(String passKey, String account, String user)
	{
		// NUL separators keep the three parts apart, provided none of them contains a NUL itself.
		String result = user + '\0' + account + '\0' + passKey;

		if(encodingFormat != -1)
		{
			result = TextEncoder.encode(encodingFormat, result);
			if(encodingFormat == 1)
			{
				// Encoding 1 may wrap its output with line breaks, so they are stripped to keep
				// the key on one line.
				result = result.replace("\r", "").replace("\n", "");
			}
		}

		return result;
	}

}
