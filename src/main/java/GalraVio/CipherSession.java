package GalraVio;

/**
 * Holds one cipher, a passphrase-derived key and, for AEAD suites, the nonce of the packet being
 * sent (a fresh one for every send).
 */
class CipherSession {

	private CipherSuite cipher = null;

	private byte[] key = null;

	private byte[] nonce = null;

	public void init(String suiteId, String salt, String passphrase,
		boolean strict) {

		try {

			if (ArrayUtil.textEquals("AES256GCM", suiteId)) {

				// Unknown suite names fall through to the last branch rather than failing.
				this.cipher = CipherSuite.forId(0x1302);
			}
			else if (ArrayUtil.textEquals("AES128GCM", suiteId)) {

				this.cipher = CipherSuite.forId(0x1301);
			}
			else if (ArrayUtil.textEquals("AES256", suiteId)) {

				this.cipher = CipherSuite.forId(0x35);
			}
			else {

				this.cipher = CipherSuite.forId(0x2F);
			}
		}
		catch (Exception ce) {

			throw new PacketException(ce);
		}

		try {

			// The key length follows the chosen suite, so the suite must be picked first.
			this.key =
				KeyDerivation.derive(1024, "sha256", salt,
					ArrayUtil.toBytes(passphrase), this.cipher.getKeyLength());

			this.cipher.init(this.key, (byte[]) null);
		}
		catch (CryptoException ce) {

			throw new PacketException(ce);
		}
	}

	public void applyTag(boolean encrypt, byte[] buffer, int offset,
		int size) {

		// fast path, this is not AEAD auth-tagable cipher

		if (!this.cipher.isAead()) {

			return;
		}

		// A received packet is laid out nonce, ciphertext, tag; the nonce is read from the front
		// and the tag from the end.
		int noncelength = this.cipher.getNonceLength();

		byte[] nonceToUse = null;

		if (encrypt) {

			// This is encrypt and send, we need to generate a fresh nonce for each packet

			this.nonce = SecureRandomUtil.nextBytes(noncelength);

			nonceToUse = this.nonce;
		}
		else {

			// This is receive and decrypt

			nonceToUse =
				ArrayUtil.slice(buffer, offset, noncelength);
		}

		byte[] aadFinal = ArrayUtil.toBytes("NSRUDP_tag");

		byte[] tag = null;

		if (!encrypt) {

			tag = ArrayUtil.slice(buffer, offset + size -
				this.cipher.getTagLength(), this.cipher.getTagLength());
		}

		try {

			this.cipher.prepareAead(nonceToUse, aadFinal, tag);
		}
		catch (Exception e) {

			throw new PacketException(e);
		}
	}

	public byte[] encrypt(byte[] buffer, int offset, int size) {

		try {

			int noncelength = this.cipher.getNonceLength();

			byte[] nonceToUse = this.nonce;

			// Non-AEAD suites get a fresh random nonce per packet; AEAD suites use the one applyTag
			// drew for this packet, so applyTag must have run first.
			if (!this.cipher.isAead()) {

				nonceToUse = SecureRandomUtil.nextBytes(noncelength);
			}

			this.cipher.init(this.key, nonceToUse);

			// One length byte plus padding plus payload fills whole blocks; e.g. size 20 with
			// 16-byte blocks gives 21, padded by 11 to 32.
			int alffset = 1 + size;
			int blocksize = this.cipher.getBlockBits() / 8;
			int padding = alffset % blocksize;

			if (padding != 0) {

				padding = blocksize - padding;
			}

			PacketBuffer pb = new PacketBuffer();

			pb.writeByte(padding);

			if (padding > 0) {

				pb.writeBytes(new byte[padding]);
			}

			pb.write(buffer, offset, size);

			buffer = this.cipher.encrypt(pb.toByteArray());

			// The nonce is sent in the clear ahead of the ciphertext so decrypt can rebuild the
			// cipher state.
			byte[] result = new byte[noncelength + buffer.length];

			System.arraycopy(nonceToUse, 0, result, 0, noncelength);
			System.arraycopy(buffer, 0, result, noncelength,
				buffer.length);

			return result;
		}
		catch (Exception ce) {

			throw new PacketException(ce);
		}
	}

	public byte[] decrypt(byte[] buffer, int offset, int size)
		{

		try {

			int noncelength = this.cipher.getNonceLength();
			byte[] nonce = ArrayUtil.slice(buffer, offset, noncelength);

			this.cipher.init(this.key, nonce);

			int dataLength = size - noncelength;

			if (this.cipher.isAead()) {

				dataLength -= this.cipher.getTagLength();
			}

			buffer =
				this.cipher.decrypt(ArrayUtil
					.slice(buffer, offset + noncelength, dataLength));

			// Skips the padding-length byte and the padding it names. The rest of the plaintext
			// is the payload (it used to be cut at the packet size, which counts the nonce and tag
			// too and so added bytes).
			int padding = (0xFF & buffer[0]) + 1;

			return ArrayUtil.slice(buffer, padding, buffer.length -
				padding);
		}
		catch (Exception ce) {

			throw new PacketException(ce);
		}
	}
}
