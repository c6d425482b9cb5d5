/*
 * Computes a keyed message digest, choosing one of eight HMAC implementations by case-insensitive
 * name in init. Callers feed data with update; the call whose flag is true finishes the digest and
 * stores it, and getMac returns it until reset empties it. init must run before update or reset,
 * since both use the hmac chosen there.
 */
package GalraVio;

public class HmacCalculator implements MacProvider {
	private KeyedHash hmac;
	/**
	 * Stays empty until an update call with calculateMac true.
	 */
	private byte[] mac = new byte[0];
		
	public HmacCalculator() {
		
	}
	
	@Override
	public void init(String algoName, byte[] key) throws CryptoException {
		String calledAlgo = algoName.toLowerCase();
    
    if(calledAlgo.equals("hmacsha1")) {
      this.hmac = new HmacSha1(key);
    }
    else if(calledAlgo.equals("hmacmd5")) {
			this.hmac = new HmacMd5(key);
		}
		else if(calledAlgo.equals("hmacsha256")) {
			this.hmac = new HmacSha256(key);
		}
		else if(calledAlgo.equals("hmacsha224")) {
			this.hmac = new HmacSha224(key);
		}
		else if(calledAlgo.equals("hmacsha384")) {
			this.hmac = new HmacSha384(key);
		}
		else if(calledAlgo.equals("hmacsha512")) {
			this.hmac = new HmacSha512(key);
		}
		else if(calledAlgo.equals("hmacripemd160")) {
			this.hmac = new HmacRipemd160(key);
		}
		else if(calledAlgo.equals("hmacblake2s")) {
			this.hmac = new HmacBlake2s(key);
		}
		else {
			// Unknown names throw here and leave any hmac from an earlier init in place.
			throw new CryptoException("Could not create keyed hash algorithm: \"" + algoName + "\" not supported.");
		}
    
    this.hmac.reset();
	}

	@Override
	public void update(byte[] input, int offset, int length, boolean calculateMac) throws CryptoException {
		if (calculateMac) {
			this.hmac.updateFinal(input, offset, length);
			this.mac = this.hmac.getHash();
		}
		else {
			this.hmac.update(input, offset, length, null, 0);
		}
	}

	@Override
	public void reset() throws CryptoException {
    this.hmac.reset();
		this.mac = new byte[0];
	}

  @Override
  public byte[] getMac() {
    return this.mac;
  }

}
