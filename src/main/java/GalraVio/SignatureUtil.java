/*
 * Signs, verifies, encrypts and decrypts byte arrays with the key of a certificate or key store,
 * handing the work to SignatureEngine. Public overloads pick padding, salt length and whether the
 * input is raw data or an existing digest, then funnel into signWithKeyInternal or verifyWithKey.
 * Those two choose a branch by key type: RSA, DSA, ECDSA or EdDSA. Signing errors surface as
 * PacketException, while every verification failure becomes a false result. Encryption and
 * decryption accept RSA keys only.
 */
package GalraVio;

import java.io.ByteArrayInputStream;

public class SignatureUtil {
	/**
	 * Defaults to RSA PKCS#1 padding without PSS, salt length 0, and hashes the data before
	 * signing.
	 */
	public static byte[] sign(CertificateHolder message, byte[] data, String hashAlgorithm) {
		return signInternal(message, data, hashAlgorithm, false, true, 0, true);
	}
	
	public static byte[] sign(CertificateHolder message, byte[] data, String hashAlgorithm, boolean rsaesPss, boolean rsaesPkcs1, int saltLength) {
		return signInternal(message, data, hashAlgorithm, rsaesPss, rsaesPkcs1, saltLength, true);
	}
    
    /**
     * Signs with a key store directly; unlike the certificate overloads, the hash name is passed
     * on without upper-casing.
     */
    public static byte[] signWithKey(KeyStore privateKey, byte[] data, String hashAlgorithm, boolean rsaesPss, boolean rsaesPkcs1, int saltLength) {
        return signWithKeyInternal(privateKey, data, hashAlgorithm, rsaesPss, rsaesPkcs1, saltLength, true);
    }

    /**
     * preHashedData must already be the digest; RSA-PSS in FIPS mode and EdDSA reject this form
     * with a PacketException.
     */
    public static byte[] signPrehashed(CertificateHolder message, byte[] preHashedData, String hashAlgorithm, boolean rsaesPss, boolean rsaPkcs1, int saltLength) {
        return signInternal(message, preHashedData, hashAlgorithm, rsaesPss, rsaPkcs1, saltLength, false);
    }

    /**
     * Upper-cases the hash name, so "sha256" and "SHA256" select the same algorithm.
     */
    private static byte[] signInternal(CertificateHolder message, byte[] data, String hashAlgorithm, boolean rsaesPss, boolean rsaesPkcs1, int saltLength, boolean shouldHash) {
        if (!message.hasPrivateKey()) {
            throw new PacketException("Signing Error: Cannot get the private key from the certificate.");
        }
        hashAlgorithm = hashAlgorithm.toUpperCase();
        return signWithKeyInternal(message.getCertificate().getKey(), data, hashAlgorithm, rsaesPss, rsaesPkcs1, saltLength, shouldHash);
    }
    
    /**
     * Rejects a missing or invalid key and, when SHA-1 signing is not allowed, a SHA1 request for
     * any key other than EdDSA, before choosing a branch by key type.
     */
    private static byte[] signWithKeyInternal(KeyStore privateKeyStore, byte[] data, String hashAlgorithm, boolean rsaesPss, boolean rsaesPkcs1, int saltLength, boolean shouldHash) {
        if (privateKeyStore == null || privateKeyStore.isValid() == false) {
            throw new PacketException("Signing Error: Cannot get the private key from the certificate.");
        }
        // SHA-1 signatures are not allowed in FIPS mode, except with EdDSA keys
        if (SignatureEngine.isSha1SigningAllowed() == false && !privateKeyStore.isEddsa() && hashAlgorithm.toUpperCase().equals("SHA1")) {
        	throw new PacketException("Signing Error: SHA1 is disallowed in digital signature generation in FIPS compliant mode.");
        }

        byte[] signatureBytes = null;
        SignatureEngine signatureObject = new SignatureEngine();
        try {
            // RSA-PSS in FIPS mode streams the raw data to the engine, which hashes it itself;
            // every other RSA case hashes here first and then signs the digest.
            if (privateKeyStore.isRsa()) {
                signatureObject.setRsaKey(privateKeyStore.rsaParams);
                if (rsaesPss && CryptoConfig.fipsMode) {
                    if (shouldHash) {
                        signatureBytes = signatureObject.signStream(new ByteArrayInputStream(data), hashAlgorithm, true,
                                -1);
                    } else {
                        throw new PacketException("Signing Error: Hashed data is not supported with RSA-PSS in FIPS compliant mode.");
                    }
                } else {
                    if (shouldHash) {
                        data = SignatureEngine.hash(hashAlgorithm, data);
                    }
                    // The RSA calls pass -1 in place of saltLength; only the DSA and ECDSA calls
                    // receive the caller's saltLength.
                    signatureBytes = signatureObject.signRsa(data, hashAlgorithm, rsaesPss, hashAlgorithm,
                            -1, rsaesPkcs1);
                }
            } else if (privateKeyStore.isDsa()) {
                signatureObject.setDsaKey(privateKeyStore.dsaParams);
                if (shouldHash) {
                    data = SignatureEngine.hash(hashAlgorithm, data);
                }
                signatureBytes = signatureObject.signDsa(data, hashAlgorithm, saltLength);
            } else if (privateKeyStore.isEcdsa()) {
                signatureObject.setEcdsaKey(privateKeyStore.ecdsaParams);
                if (shouldHash) {
                    data = SignatureEngine.hash(hashAlgorithm, data);
                }
                signatureBytes = signatureObject.signEcdsa(data, saltLength);
            } else if (privateKeyStore.isEddsa()) {
                // EdDSA signs the whole message, so only the raw-data form is accepted.
                if (shouldHash) {
                    signatureObject.setEddsaKey(privateKeyStore.eddsaParams);
                    signatureBytes = signatureObject.signEddsa(data);
                } else {
                    throw new PacketException("Signing Error: Hashed data is not supported with EdDSA.");
                }
            } else {
                throw new PacketException("Unsupported private key algorithm.");
            }
        }
        catch(CryptoException ex) {
            // Engine failures are rethrown as PacketException, so callers deal with one exception
            // type.
            throw new PacketException(ex);
        }
        return signatureBytes;
    }

    /**
     * Defaults to PKCS#1 padding without PSS, salt length -1, and hashes the plain text before
     * checking.
     */
    public static boolean verify(CertificateHolder message, byte[] signatureBytes, byte[] plainTextBytes, String hashAlgorithm) {
        return verifyInternal(message, signatureBytes, plainTextBytes, hashAlgorithm, false, -1, true, true);
    }
    
    public static boolean verify(CertificateHolder message, byte[] signatureBytes, byte[] plainTextBytes, String hashAlgorithm, boolean rsaesPss, int saltLength, boolean rsaesPkcs1) {
        return verifyInternal(message, signatureBytes, plainTextBytes, hashAlgorithm, rsaesPss, saltLength, rsaesPkcs1, true);
    }

    public static boolean verifyPrehashed(CertificateHolder message, byte[] signatureBytes, byte[] preHashedData, String hashAlgorithm, boolean rsaesPss, int saltLength, boolean rsaPkcs1) {
        return verifyInternal(message, signatureBytes, preHashedData, hashAlgorithm, rsaesPss, saltLength, rsaPkcs1, false);
    }

    /**
     * Any exception, including a certificate that has no key, ends as false instead of reaching
     * the caller.
     */
    private static boolean verifyInternal(CertificateHolder message, byte[] signatureBytes, byte[] plainTextBytes, String hashAlgorithm, boolean rsaesPss, int saltLength, boolean rsaesPkcs1, boolean shouldHash) {
        boolean verified = false;
        try {
            Certificate publicKeyCertificate = message.getCertificate();
            KeyStore keyStruct = publicKeyCertificate.getKey();
            verified = verifyWithKey(keyStruct, signatureBytes, plainTextBytes, hashAlgorithm, rsaesPss, saltLength, rsaesPkcs1, shouldHash);
        } catch (Exception ex) {
            verified = false;
        }
        return verified;
    }
    
    /**
     * Mirrors the signing branches, with one difference: combinations that signing rejects with an
     * exception, such as prehashed data with EdDSA or with RSA-PSS in FIPS mode, simply return
     * false here.
     */
    private static boolean verifyWithKey(KeyStore keyStruct, byte[] signatureBytes, byte[] plainTextBytes, String hashAlgorithm, boolean rsaesPss, int saltLength, boolean rsaesPkcs1, boolean shouldHash) {
        boolean verified = false;
        SignatureEngine sign = new SignatureEngine();
        try {
            if (keyStruct.isRsa()) {
                sign.setRsaKey(keyStruct.rsaParams);
                if (rsaesPss && CryptoConfig.fipsMode) {
                    if (shouldHash) {
                        // Unlike the signing path, the caller's saltLength is forwarded to the PSS
                        // stream check.
                        verified = sign.verifyStream(signatureBytes, new ByteArrayInputStream(plainTextBytes),
                                hashAlgorithm, true, saltLength);
                    } else {
                        return false;
                    }
                } else {
                    if (shouldHash) {
                        plainTextBytes = SignatureEngine.hash(hashAlgorithm, plainTextBytes);
                    }
                    verified = sign.verifyRsa(signatureBytes, plainTextBytes, hashAlgorithm, rsaesPss, hashAlgorithm,
                            saltLength, rsaesPkcs1);
                }
            } else if (keyStruct.isDsa()) {
                sign.setDsaKey(keyStruct.dsaParams);
                if (shouldHash) {
                    plainTextBytes = SignatureEngine.hash(hashAlgorithm, plainTextBytes);
                }
                verified = sign.verifyDsa(signatureBytes, plainTextBytes, hashAlgorithm);
            } else if (keyStruct.isEcdsa()) {
                if (shouldHash) {
                    plainTextBytes = SignatureEngine.hash(hashAlgorithm, plainTextBytes);
                }
                sign.setEcdsaKey(keyStruct.ecdsaParams);
                verified = sign.verifyEcdsa(plainTextBytes, signatureBytes);
            } else if (keyStruct.isEddsa()) {
                if (shouldHash) {
                    sign.setEddsaKey(keyStruct.eddsaParams);
                    verified = sign.verifyEddsa(plainTextBytes, signatureBytes);
                } else {
                    return false;
                }
            } else {
                verified = false;
            }
        } catch (Exception ex) {
            verified = false;
        }
        return verified;
    }

	/**
	 * Only RSA keys are accepted; an engine failure is rethrown as PacketException.
	 */
	public static byte[] encrypt(CertificateHolder message, byte[] plainTextBytes) {
        KeyStore keyStore = message.getCertificate().getKey();
        if (!keyStore.isRsa()) {
            throw new PacketException("Public Key Encryption only supported with RSA certificates");
        }

        SignatureEngine ecc = new SignatureEngine();
        byte[] cipherBytes = null;

        try {
            ecc.setRsaKey(keyStore.rsaParams);
            cipherBytes = ecc.encrypt(plainTextBytes);
        } catch (CryptoException ex) {
            throw new PacketException(ex);
        }
        return cipherBytes;
    }

    /**
     * Like encrypt, accepts only RSA keys and wraps engine failures in PacketException.
     */
    public static byte[] decrypt(CertificateHolder message, byte[] cipherTextBytes) {
        KeyStore keyStore = message.getCertificate().getKey();
        if (!keyStore.isRsa()) {
            throw new PacketException("Public Key Encryption only supported with RSA certificates");
        }

        SignatureEngine ecc = new SignatureEngine();
        byte[] decryptedBytes = null;
        try {
            ecc.setRsaKey(keyStore.rsaParams);
            decryptedBytes = ecc.decrypt(cipherTextBytes);
        } catch (CryptoException ex) {
            throw new PacketException(ex);
        }
        return decryptedBytes;
    }
}
