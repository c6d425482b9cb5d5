package GalraVio;

import java.math.BigInteger;
import java.util.Hashtable;

/**
 * Holds one key of the type named by keyType together with free-form attributes. The parameter
 * objects are shared by reference with the exported copies.
 */
class KeyStore
{
	/** The type of key stored within this key object: 1 RSA, 2 DSA, 3 ECDSA, 4 EdDSA, 0 none. */
	public int keyType;
	/** The parameter data for RSA keys. */
	public RsaParameters rsaParams     = new RsaParameters();
	/** The parameter data for DSA keys. */
	public DsaParameters dsaParams     = new DsaParameters();
	/** The parameter data for ECDSA keys. */
	public EllipticCurveParameters ecdsaParams   = new EllipticCurveParameters();
	/** The parameter data for EdDSA keys. */
	public EllipticCurveParameters eddsaParams   = new EllipticCurveParameters();
	/**
	 * Storage for additional miscellaneous attributes that are not covered by any of the parameter objects above.
	 */
	public Hashtable attributes   = new Hashtable<>();
	
	/**
	 * Constructs empty key store.
	 */
	public KeyStore()
	{
		super();
		reset();
	}
	/**
	 * Returns whether this key store holds the private parameters required by its key type.
	 * 
	 * @return true if the private parameters of the key are present
	 */
	public boolean isValid()
	{
		switch(keyType)
		{
			case 1:
				if (rsaParams.modulus == null || rsaParams.modulus.length == 0)
					return false;
				
				// A private exponent alone makes the RSA key usable. Otherwise the CRT primes and
				// exponents all have to be present.
				if (rsaParams.d != null && rsaParams.d.length > 0)
					return true;
				
				// inverseQ is not required here. fillRsaParams only derives it when d, exponent, p
				// and q are all present.
				if (rsaParams.p == null || rsaParams.p.length == 0 ||
					rsaParams.q == null || rsaParams.q.length == 0 ||
					rsaParams.dp == null || rsaParams.dp.length == 0 ||
					rsaParams.dq == null || rsaParams.dq.length == 0)
					return false;
				
				return true;

			case 2:
				if (dsaParams.p == null || dsaParams.p.length == 0 ||
					dsaParams.q == null || dsaParams.q.length == 0 ||
					dsaParams.g == null || dsaParams.g.length == 0 ||
					dsaParams.x == null || dsaParams.x.length == 0)
					return false;
				
				return true;

			case 3:
				if (ecdsaParams.privateScalar == null || ecdsaParams.privateScalar.length == 0)
					return false;
				return true;
				
			case 4:
				if (eddsaParams.privateKey == null || eddsaParams.privateKey.length == 0)
					return false;
				return true;
				
			default:
				return false;
		}
	}
	/**
	 * Returns whether this key store contains an RSA key.
	 * 
	 * @return true if this key store contains an RSA key
	 */
	public boolean isRsa()
	{
		return keyType == 1;
	}
	/**
	 * Returns whether this key store contains a DSA key.
	 * 
	 * @return true if this key store contains a DSA key
	 */
	public boolean isDsa()
	{
		return keyType == 2;
	}
	/**
	 * Returns whether this key store contains an ECDSA key.
	 * 
	 * @return true if this key store contains an ECDSA key
	 */
	public boolean isEcdsa()
	{
		return keyType == 3;
	}
	/**
	 * Returns whether this key store contains an EdDSA key.
	 * 
	 * @return true if this key store contains an EdDSA key
	 */
	public boolean isEddsa()
	{
		return keyType == 4;
	}
	/**
	 * Returns the RSA-specific public key from within this key store. The key store must contain a 
	 * public or private RSA key for this routine to execute successfully.
	 * 
	 * @return an object containing the RSA public key parameters
	 */
	public RsaParameters exportRsaPublic()
	{
		RsaParameters rsaKey = null;
		if (keyType == 1)
		{
			rsaKey = new RsaParameters();
			rsaKey.exponent = rsaParams.exponent;
			rsaKey.modulus = rsaParams.modulus;
		}
		else
			throw new PacketException(288, "Cannot export RSA parameters from a non-RSA key store.");
		return rsaKey;
	}
	/**
	 * Returns the RSA-specific private key from within this key store. The key store must contain a 
	 * private RSA key for this routine to execute successfully.
	 * 
	 * @return an object containing the RSA private key parameters
	 */
	public RsaParameters exportRsaPrivate()
	{
		RsaParameters rsaKey = null;
		if (keyType == 1)
		{
			if (isValid())
			{
				rsaKey = new RsaParameters();
				rsaKey.exponent = rsaParams.exponent;
				rsaKey.modulus = rsaParams.modulus;
				rsaKey.p = rsaParams.p;
				rsaKey.q = rsaParams.q;
				rsaKey.dp = rsaParams.dp;
				rsaKey.dq = rsaParams.dq;
				rsaKey.inverseQ = rsaParams.inverseQ;
				rsaKey.d = rsaParams.d;
				// Missing dp, dq or inverseQ are derived in place on the array references the key
				// shares with rsaParams. The stored params object itself is not changed.
				rsaKey = fillRsaParams(rsaKey);
			}
			else
				throw new PacketException(288, "Cannot export RSA private parameters.");
		}
		else
			throw new PacketException(288, "Cannot export RSA parameters from a non-RSA key store.");
		return rsaKey;
	}
	/**
	 * Returns the DSA-specific public key from within this key store. The key store must contain a 
	 * public or private DSA key for this routine to execute successfully.
	 * 
	 * @return an object containing the DSA public key parameters
	 */
	public DsaParameters exportDsaPublic()
	{
		DsaParameters dsaKey = null;
		if (keyType == 2)
		{
			dsaKey = new DsaParameters();
			dsaKey.p = dsaParams.p;
			dsaKey.q = dsaParams.q;
			dsaKey.g = dsaParams.g;
			// Asking for the public key can compute y from x and store it in this key store.
			if (dsaParams.y == null)
			{
				if (dsaParams.x == null)
					throw new PacketException(280, "DSA key data contained no public or private values.");
				// fillDsaParams returns the same object it was given, so this assignment keeps
				// dsaParams unchanged.
				dsaParams = fillDsaParams(dsaParams);
			}
			dsaKey.y = dsaParams.y;
		}
		else
			throw new PacketException(288, "Cannot export DSA parameters from a non-DSA key store.");
		return dsaKey;
	}
	/**
	 * Returns the DSA-specific private key from within this key store. The key store must contain a 
	 * private DSA key for this routine to execute successfully.
	 * 
	 * @return an object containing the DSA private key parameters
	 */
	public DsaParameters exportDsaPrivate()
	{
		DsaParameters dsaKey = null;
		if (keyType == 2)
		{
			if (isValid())
			{
				dsaKey = new DsaParameters();
				dsaParams = fillDsaParams(dsaParams);
				dsaKey.p = dsaParams.p;
				dsaKey.q = dsaParams.q;
				dsaKey.g = dsaParams.g;
				dsaKey.y = dsaParams.y;
				dsaKey.x = dsaParams.x;
			}
			else
				throw new PacketException(288, "Cannot export DSA private parameters.");
		}
		else
			throw new PacketException(288, "Cannot export DSA parameters from a non-DSA key store.");
		return dsaKey;
	}
	/**
	 * Returns the ECDSA-specific public key from within this key store. The key store must contain a 
	 * public or private ECDSA key for this routine to execute successfully.
	 * 
	 * @return an object containing the ECDSA public key parameters
	 */
	public EllipticCurveParameters exportEcdsaPublic()
	{
		EllipticCurveParameters ecdsaKey = null;
		if (keyType == 3)
		{
			ecdsaKey = new EllipticCurveParameters();
			ecdsaKey.curveId = ecdsaParams.curveId;
			ecdsaKey.curveName = ecdsaParams.curveName;
			ecdsaKey.publicX = ecdsaParams.publicX;
			ecdsaKey.publicY = ecdsaParams.publicY;
		}
		else
			throw new PacketException(288, "Cannot export ECDSA parameters from a non-ECDSA key store.");
		return ecdsaKey;
	}
	/**
	 * Returns the ECDSA-specific private key from within this key store. The key store must contain a 
	 * private ECDSA key for this routine to execute successfully.
	 * 
	 * @return an object containing the ECDSA private key parameters
	 */
	public EllipticCurveParameters exportEcdsaPrivate()
	{
		EllipticCurveParameters ecdsaKey = null;
		if (keyType == 3)
		{
			if (isValid())
			{
				ecdsaKey = new EllipticCurveParameters();
				ecdsaKey.curveId = ecdsaParams.curveId;
				ecdsaKey.curveName = ecdsaParams.curveName;
				ecdsaKey.publicX = ecdsaParams.publicX;
				ecdsaKey.publicY = ecdsaParams.publicY;
				ecdsaKey.privateScalar = ecdsaParams.privateScalar;
			}
			else
				throw new PacketException(288, "Cannot export ECDSA private parameters.");
		}
		else
			throw new PacketException(288, "Cannot export ECDSA parameters from a non-ECDSA key store.");
		return ecdsaKey;
	}
	/**
	 * Returns the EdDSA-specific public key from within this key store. The key store must contain a 
	 * public or private EdDSA key for this routine to execute successfully.
	 * 
	 * @return an object containing the EdDSA public key parameters
	 */
	public EllipticCurveParameters exportEddsaPublic()
	{
		EllipticCurveParameters eddsaKey = null;
		if (keyType == 4)
		{
			if (eddsaParams.hasPublicKey())
			{
				eddsaKey = new EllipticCurveParameters();
				eddsaKey.curveId = eddsaParams.curveId;
				eddsaKey.curveName = eddsaParams.curveName;
				eddsaKey.publicKey = eddsaParams.publicKey;
			}
			else
				throw new PacketException(288, "Cannot export EdDSA public parameters.");
		}
		else
			throw new PacketException(288, "Cannot export EdDSA parameters from a non-EdDSA key store.");
		return eddsaKey;
	}
	/**
	 * Returns the EdDSA-specific private key from within this key store. The key store must contain a 
	 * private EdDSA key for this routine to execute successfully.
	 * 
	 * @return an object containing the EdDSA private key parameters
	 */
	public EllipticCurveParameters exportEddsaPrivate()
	{
		EllipticCurveParameters eddsaKey = null;
		if (keyType == 4)
		{
			if (eddsaParams.hasPrivateKey())
			{
				eddsaKey = new EllipticCurveParameters();
				eddsaKey.curveId = eddsaParams.curveId;
				eddsaKey.curveName = eddsaParams.curveName;
				eddsaKey.publicKey = eddsaParams.publicKey;
				eddsaKey.privateKey = eddsaParams.privateKey;
			}
			else
				throw new PacketException(288, "Cannot export EdDSA private parameters.");
		}
		else
			throw new PacketException(288, "Cannot export EdDSA parameters from a non-EdDSA key store.");
		return eddsaKey;
	}
	/**
	 * Returns a copy of this key store that holds only the public parameters of its key.
	 * 
	 * @return a copy of this key store object
	 */
	public KeyStore copy()
	{
		KeyStore replica = new KeyStore();
		replica.keyType = keyType;
		
		// Private parameters are not copied, so isValid on the replica is false. An EdDSA key
		// without a public key makes copy throw.
		if (isRsa())
			replica.rsaParams = exportRsaPublic();
		else
		if (isDsa())
			replica.dsaParams = exportDsaPublic();
		else
		if (isEcdsa())
			replica.ecdsaParams = exportEcdsaPublic();
		else
		if (isEddsa())
			replica.eddsaParams = exportEddsaPublic();
		
		return replica;
	}
	/**
	 * Determines whether this key and the provided key have matching parameters.
	 * 
	 * @param key the key to compare against this key
	 * @return true if the key parameters for this key match the parameters of the provided key
	 */
	public boolean sameKeyAs(KeyStore key)
	{
		// Every stored field takes part, including private values. A public-only copy never
		// matches its private original.
		if ((isRsa() && key.isRsa()))
		{
			return bytesEqual(rsaParams.exponent, key.rsaParams.exponent) &&
			bytesEqual(rsaParams.modulus, key.rsaParams.modulus) &&
			bytesEqual(rsaParams.p, key.rsaParams.p) &&
			bytesEqual(rsaParams.q, key.rsaParams.q) &&
			bytesEqual(rsaParams.dp, key.rsaParams.dp) &&
			bytesEqual(rsaParams.dq, key.rsaParams.dq) &&
			bytesEqual(rsaParams.inverseQ, key.rsaParams.inverseQ) &&
			bytesEqual(rsaParams.d, key.rsaParams.d);
		}
		else
		if ((isDsa() && key.isDsa()))
		{
			return bytesEqual(dsaParams.p, key.dsaParams.p) &&
			bytesEqual(dsaParams.q, key.dsaParams.q) &&
			bytesEqual(dsaParams.g, key.dsaParams.g) &&
			bytesEqual(dsaParams.y, key.dsaParams.y) &&
			bytesEqual(dsaParams.j, key.dsaParams.j) &&
			bytesEqual(dsaParams.x, key.dsaParams.x) &&
			bytesEqual(dsaParams.seed, key.dsaParams.seed) &&
			dsaParams.counter == key.dsaParams.counter;
		}
		else
		if ((isEcdsa() && key.isEcdsa()))
		{
			return (ecdsaParams.curveId == key.ecdsaParams.curveId) &&
			bytesEqual(ecdsaParams.publicX, key.ecdsaParams.publicX) &&
			bytesEqual(ecdsaParams.publicY, key.ecdsaParams.publicY) &&
			bytesEqual(ecdsaParams.privateScalar, key.ecdsaParams.privateScalar);
		}
		else
		if ((isEddsa() && key.isEddsa()))
		{
			return (eddsaParams.curveId == key.eddsaParams.curveId) &&
			bytesEqual(eddsaParams.publicKey, key.eddsaParams.publicKey) &&
			bytesEqual(eddsaParams.privateKey, key.eddsaParams.privateKey);
		}
		// Keys of different types, or keys with keyType 0, never match.
		return false;
	}
	/**
	 * Reset this object to its initial state
	 */
	public void reset()
	{
		keyType = 0;
		rsaParams     = new RsaParameters();
		dsaParams     = new DsaParameters();
		ecdsaParams   = new EllipticCurveParameters();
		eddsaParams   = new EllipticCurveParameters();
		attributes.clear();
	}
	/**
	 * Calculates any missing RSA key parameters that are derivable from known parameters in the key object.
	 * 
	 * @param key the RSA key parameters to expand
	 * @return the provided key object, now containing the expanded parameters
	 */
	private RsaParameters fillRsaParams(RsaParameters key)
	{
		BigInteger  d, p, q;
		
		if (key.modulus == null)
			throw new PacketException(280, "RSA key data contained no modulus.");
		if (key.exponent == null &&
			key.d == null)
			throw new PacketException(280, "RSA key data contained no public or private values.");
		
		try
		{
			if (key.d != null &&
				key.exponent != null &&
				key.p != null &&
				key.q != null)
			{
				d    = new BigInteger(1, key.d);
				p    = new BigInteger(1, key.p);
				q    = new BigInteger(1, key.q);
				if (key.dp == null)
					key.dp= (d.mod( p.subtract(BigInteger.ONE) )).toByteArray();
				if (key.dq == null)
					key.dq= (d.mod( q.subtract(BigInteger.ONE) )).toByteArray();
				if (key.inverseQ == null)
					key.inverseQ= (q.modInverse( p )).toByteArray();
			}
		}
		catch (Exception ex){ throw new PacketException(280, "Could not validate RSA key data."); }
		return key;
	}
	/**
	 * Calculates any missing DSA key parameters that are derivable from known parameters in the key object.
	 * 
	 * @param key the DSA key parameters to expand
	 * @return the provided key object, now containing the expanded parameters
	 */
	private DsaParameters fillDsaParams(DsaParameters key)
	{
		BigInteger  g, p, x;
		
		// p and q are read from this key store's own dsaParams and not from key, which works only
		// because callers pass dsaParams.
		if (dsaParams.p == null ||
			dsaParams.q == null ||
			key.g == null)
			throw new PacketException(280, "DSA key data is missing one or more parameters.");
		if (key.y == null &&
			key.x == null)
			throw new PacketException(280, "DSA key data contained no public or private values.");

		if (key.y == null)
		{
			g = new BigInteger(1, key.g);
			p = new BigInteger(1, key.p);
			x = new BigInteger(1, key.x);
			// y = g^x mod p. For example, g=2, x=3 and p=7 give y=1.
			key.y = g.modPow(x, p).toByteArray();
		}
		return key;
	}
	/**
	 * Retrieve key name stored in this object
	 * @return the key name, or an empty string if none is set
	 */
	public String getKeyName()
	{
		if (!attributes.containsKey("__KEY_NAME__"))
		{
			return "";
		}
		return (String)HashtableHelper.get(attributes, "__KEY_NAME__");
	}
	/**
	 * Set key name to this object
	 * @param name the key name
	 */
	public void setKeyName(String name)
	{
		HashtableHelper.put(attributes, "__KEY_NAME__", name);
	}
	/**
	 * Set PEM of public key to this object
	 * @param body PEM body
	 */
	public void setPublicKeyPem(byte[] body)
	{
		HashtableHelper.put(attributes, "__PUBLIC_KEY_PEM_BODY__", body);
	}
	/**
	 * Retrieve PEM body of public key to this object
	 * @return PEM body
	 */
	public byte[] getPublicKeyPem()
	{
		if (!HashtableHelper.contains(attributes, "__PUBLIC_KEY_PEM_BODY__"))
			return Constants.EMPTY_BYTES;
		return (byte[])HashtableHelper.get(attributes, "__PUBLIC_KEY_PEM_BODY__");
	}
	/**
	 * Quick comparison routine for byte parameters.
	 * 
	 * @param a the first parameter to compare
	 * @param b the second parameter to compare
	 * @return true if the two parameters are identical
	 */
	private boolean bytesEqual(byte[] a, byte[] b)
	{
		// A null array equals only another null array.
		if (a == null && b == null)
			return true;
		else
		if (a != null && b != null)
			if(ByteArrayHelper.areEqual(a, b))
				return true;
		return false;
	}
}
