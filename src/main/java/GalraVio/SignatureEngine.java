package GalraVio;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HexFormat;

import javax.crypto.Cipher;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA (PKCS#1 v1.5 and PSS), DSA, ECDSA and EdDSA signatures and RSA PKCS#1 encryption over the
 * key parts of a KeyStore, through java.security (and BouncyCastle's PSS and DSA for prehashed data).
 * Signatures are in the JCA's form (DER for DSA/ECDSA), so java.security.Signature verifies them.
 */
class SignatureEngine {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private final String algorithm;
    private final String provider;
    private KeyParameters keys;
    private RsaParameters rsa;
    private DsaParameters dsa;
    private EllipticCurveParameters ecdsa;
    private EllipticCurveParameters eddsa;

    public SignatureEngine() {
        this("", "");
    }

    /** An engine for one JCA signature family (e.g. "DSA") from a named provider ("" for any). */
    public SignatureEngine(String algorithm, String provider) {
        this.algorithm = algorithm;
        this.provider = provider;
    }

    /** SHA-1 signing is not allowed in FIPS mode. */
    public static boolean isSha1SigningAllowed() {
        return !CryptoConfig.fipsMode;
    }

    /** The digest of data under a hash name such as "SHA256", "sha-1" or "MD5". */
    public static byte[] hash(String hashAlgorithm, byte[] data) throws CryptoException {
        try {
            return MessageDigest.getInstance(jcaHash(hashAlgorithm)).digest(data);
        } catch (Exception e) {
            throw new CryptoException("Unsupported hash algorithm: " + hashAlgorithm);
        }
    }

    public void init(KeyParameters kp) throws CryptoException {
        this.keys = kp;
    }

    public void reset() {
    }

    /** Signs input (hashed here with alg) with the private key given to init. */
    public byte[] sign(byte[] input, String alg) throws CryptoException {
        try {
            Signature s = signature(jcaHash(alg).replace("-", "") + "with" + algorithm);
            s.initSign(keys.privateKey);
            s.update(input);
            return s.sign();
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    public boolean verify(byte[] input, String alg, byte[] signature) throws CryptoException {
        try {
            Signature s = signature(jcaHash(alg).replace("-", "") + "with" + algorithm);
            s.initVerify(keys.publicKey);
            s.update(input);
            return s.verify(signature);
        } catch (java.security.SignatureException e) {
            return false;
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    public void setRsaKey(RsaParameters key) {
        this.rsa = key;
    }

    public void setDsaKey(DsaParameters key) {
        this.dsa = key;
    }

    public void setEcdsaKey(EllipticCurveParameters key) {
        this.ecdsa = key;
    }

    public void setEddsaKey(EllipticCurveParameters key) {
        this.eddsa = key;
    }

    /**
     * Signs a digest: PSS (salt -1 means the hash length), else PKCS#1 v1.5 with the DigestInfo
     * when pkcs1 is set, or over the bare digest when not.
     */
    public byte[] signRsa(byte[] digest, String hashAlgorithm, boolean pss, String mgfHash, int saltLength,
            boolean pkcs1) throws CryptoException {
        try {
            if (pss) {
                PSSSigner s = PSSSigner.createRawSigner(new RSABlindedEngine(), bcDigest(hashAlgorithm),
                        bcDigest(mgfHash), salt(hashAlgorithm, saltLength), PSSSigner.TRAILER_IMPLICIT);
                s.init(true, bcRsaPrivate());
                s.update(digest, 0, digest.length);
                return s.generateSignature();
            }
            Signature s = Signature.getInstance("NONEwithRSA");
            s.initSign(rsaPrivate());
            s.update(pkcs1 ? digestInfo(hashAlgorithm, digest) : digest);
            return s.sign();
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    public boolean verifyRsa(byte[] signature, byte[] digest, String hashAlgorithm, boolean pss, String mgfHash,
            int saltLength, boolean pkcs1) throws CryptoException {
        try {
            if (pss) {
                PSSSigner s = PSSSigner.createRawSigner(new RSABlindedEngine(), bcDigest(hashAlgorithm),
                        bcDigest(mgfHash), salt(hashAlgorithm, saltLength), PSSSigner.TRAILER_IMPLICIT);
                s.init(false, new RSAKeyParameters(false, big(rsa.modulus), big(rsa.exponent)));
                s.update(digest, 0, digest.length);
                return s.verifySignature(signature);
            }
            Signature s = Signature.getInstance("NONEwithRSA");
            s.initVerify(rsaPublic());
            s.update(pkcs1 ? digestInfo(hashAlgorithm, digest) : digest);
            return s.verify(signature);
        } catch (java.security.SignatureException e) {
            return false;
        } catch (CryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    /** RSASSA-PSS over a stream, hashed by the JCA (MGF1 with the same hash). */
    public byte[] signStream(InputStream in, String hashAlgorithm, boolean pss, int saltLength) throws CryptoException {
        try {
            Signature s = streamSignature(hashAlgorithm, pss, saltLength);
            s.initSign(rsaPrivate());
            feed(s, in);
            return s.sign();
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    public boolean verifyStream(byte[] signature, InputStream in, String hashAlgorithm, boolean pss, int saltLength)
            throws CryptoException {
        try {
            Signature s = streamSignature(hashAlgorithm, pss, saltLength);
            s.initVerify(rsaPublic());
            feed(s, in);
            return s.verify(signature);
        } catch (java.security.SignatureException e) {
            return false;
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    /** DSA over a digest of any length (cut to the bits of q, as SHA256withDSA does); the mode argument is not used. */
    public byte[] signDsa(byte[] digest, String hashAlgorithm, int mode) throws CryptoException {
        return signRaw("NONEwithDSA", dsaPrivate(), digest);
    }

    public boolean verifyDsa(byte[] signature, byte[] digest, String hashAlgorithm) throws CryptoException {
        return verifyRaw("NONEwithDSA", dsaPublic(), digest, signature);
    }

    /** ECDSA over a digest; the mode argument is not used. */
    public byte[] signEcdsa(byte[] digest, int mode) throws CryptoException {
        return signRaw("NONEwithECDSA", ecPrivate(), digest);
    }

    public boolean verifyEcdsa(byte[] digest, byte[] signature) throws CryptoException {
        return verifyRaw("NONEwithECDSA", ecPublic(), digest, signature);
    }

    /** EdDSA (Ed25519 or Ed448) over the message itself. */
    public byte[] signEddsa(byte[] data) throws CryptoException {
        return signRaw("EdDSA", edPrivate(), data);
    }

    public boolean verifyEddsa(byte[] data, byte[] signature) throws CryptoException {
        return verifyRaw("EdDSA", edPublic(), data, signature);
    }

    /** RSA PKCS#1 v1.5 encryption with the public key. */
    public byte[] encrypt(byte[] data) throws CryptoException {
        return rsaCipher(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) throws CryptoException {
        return rsaCipher(Cipher.DECRYPT_MODE, data);
    }

    // ---- helpers

    private Signature signature(String name) throws Exception {
        return provider == null || provider.isEmpty() ? Signature.getInstance(name) : Signature.getInstance(name, provider);
    }

    private static String jcaHash(String name) {
        String n = name.toUpperCase().replace("-", "").replace("_", "");
        if (n.startsWith("SHA") && !(n.startsWith("SHA3") && n.length() > 6) && n.length() > 3) {
            return "SHA-" + n.substring(3);
        }
        if (n.startsWith("SHA3")) {
            return "SHA3-" + n.substring(4);
        }
        return n;
    }

    private static Digest bcDigest(String name) throws CryptoException {
        switch (jcaHash(name)) {
            case "SHA-1": return new SHA1Digest();
            case "SHA-224": return new SHA224Digest();
            case "SHA-256": return new SHA256Digest();
            case "SHA-384": return new SHA384Digest();
            case "SHA-512": return new SHA512Digest();
            default: throw new CryptoException("Unsupported hash algorithm: " + name);
        }
    }

    private static int salt(String hash, int saltLength) throws CryptoException {
        return saltLength < 0 ? bcDigest(hash).getDigestSize() : saltLength;
    }

    // DER prefixes of the PKCS#1 DigestInfo (RFC 8017 9.2 note 1)
    private static byte[] digestInfo(String hash, byte[] digest) throws CryptoException {
        String prefix;
        switch (jcaHash(hash)) {
            case "MD5": prefix = "3020300c06082a864886f70d020505000410"; break;
            case "SHA-1": prefix = "3021300906052b0e03021a05000414"; break;
            case "SHA-224": prefix = "302d300d06096086480165030402040500041c"; break;
            case "SHA-256": prefix = "3031300d060960864801650304020105000420"; break;
            case "SHA-384": prefix = "3041300d060960864801650304020205000430"; break;
            case "SHA-512": prefix = "3051300d060960864801650304020305000440"; break;
            default: throw new CryptoException("Unsupported hash algorithm: " + hash);
        }
        byte[] p = HexFormat.of().parseHex(prefix);
        byte[] out = new byte[p.length + digest.length];
        System.arraycopy(p, 0, out, 0, p.length);
        System.arraycopy(digest, 0, out, p.length, digest.length);
        return out;
    }

    private Signature streamSignature(String hash, boolean pss, int saltLength) throws Exception {
        if (!pss) {
            return Signature.getInstance(jcaHash(hash).replace("-", "") + "withRSA");
        }
        String h = jcaHash(hash);
        Signature s = Signature.getInstance("RSASSA-PSS");
        s.setParameter(new PSSParameterSpec(h, "MGF1", new MGF1ParameterSpec(h), salt(hash, saltLength), 1));
        return s;
    }

    private static void feed(Signature s, InputStream in) throws Exception {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            s.update(buf, 0, n);
        }
    }

    // the JDK's NONEwithDSA takes a 20-byte digest only; BouncyCastle's takes any
    private static Signature raw(String name) throws Exception {
        return name.equals("NONEwithDSA") ? Signature.getInstance(name, BC) : Signature.getInstance(name);
    }

    private static byte[] signRaw(String name, PrivateKey key, byte[] data) throws CryptoException {
        try {
            Signature s = raw(name);
            s.initSign(key);
            s.update(data);
            return s.sign();
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    private static boolean verifyRaw(String name, PublicKey key, byte[] data, byte[] signature) throws CryptoException {
        try {
            Signature s = raw(name);
            s.initVerify(key);
            s.update(data);
            return s.verify(signature);
        } catch (java.security.SignatureException e) {
            return false;
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    private byte[] rsaCipher(int direction, byte[] data) throws CryptoException {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(direction, direction == Cipher.ENCRYPT_MODE ? rsaPublic() : rsaPrivate());
            return c.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    private static BigInteger big(byte[] b) {
        return new BigInteger(1, b);
    }

    private static boolean has(byte[] b) {
        return b != null && b.length > 0;
    }

    private PrivateKey rsaPrivate() throws Exception {
        KeyFactory f = KeyFactory.getInstance("RSA");
        if (has(rsa.p) && has(rsa.q) && has(rsa.dp) && has(rsa.dq) && has(rsa.inverseQ) && has(rsa.exponent)
                && has(rsa.d)) {
            return f.generatePrivate(new RSAPrivateCrtKeySpec(big(rsa.modulus), big(rsa.exponent), big(rsa.d),
                    big(rsa.p), big(rsa.q), big(rsa.dp), big(rsa.dq), big(rsa.inverseQ)));
        }
        return f.generatePrivate(new RSAPrivateKeySpec(big(rsa.modulus), big(rsa.d)));
    }

    private RSAKeyParameters bcRsaPrivate() {
        if (has(rsa.p) && has(rsa.q) && has(rsa.dp) && has(rsa.dq) && has(rsa.inverseQ) && has(rsa.exponent)) {
            return new RSAPrivateCrtKeyParameters(big(rsa.modulus), big(rsa.exponent), big(rsa.d), big(rsa.p),
                    big(rsa.q), big(rsa.dp), big(rsa.dq), big(rsa.inverseQ));
        }
        return new RSAKeyParameters(true, big(rsa.modulus), big(rsa.d));
    }

    private PublicKey rsaPublic() throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(big(rsa.modulus), big(rsa.exponent)));
    }

    private PrivateKey dsaPrivate() throws CryptoException {
        try {
            return KeyFactory.getInstance("DSA").generatePrivate(
                    new DSAPrivateKeySpec(big(dsa.x), big(dsa.p), big(dsa.q), big(dsa.g)));
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    private PublicKey dsaPublic() throws CryptoException {
        try {
            BigInteger y = has(dsa.y) ? big(dsa.y) : big(dsa.g).modPow(big(dsa.x), big(dsa.p));
            return KeyFactory.getInstance("DSA").generatePublic(
                    new DSAPublicKeySpec(y, big(dsa.p), big(dsa.q), big(dsa.g)));
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    private ECParameterSpec curve() throws Exception {
        AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
        ap.init(new ECGenParameterSpec(ecdsa.curveName));
        return ap.getParameterSpec(ECParameterSpec.class);
    }

    private PrivateKey ecPrivate() throws CryptoException {
        try {
            return KeyFactory.getInstance("EC").generatePrivate(new ECPrivateKeySpec(big(ecdsa.privateScalar), curve()));
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    private PublicKey ecPublic() throws CryptoException {
        try {
            return KeyFactory.getInstance("EC").generatePublic(
                    new ECPublicKeySpec(new ECPoint(big(ecdsa.publicX), big(ecdsa.publicY)), curve()));
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }

    // Raw Ed25519/Ed448 keys wrapped in their PKCS#8 / X.509 DER (RFC 8410)
    private PrivateKey edPrivate() throws CryptoException {
        boolean ed448 = eddsa.privateKey.length == 57;
        return (PrivateKey) edKey(true, ed448 ? "3047020100300506032b6571043b0439" : "302e020100300506032b657004220420",
                eddsa.privateKey);
    }

    private PublicKey edPublic() throws CryptoException {
        boolean ed448 = eddsa.publicKey.length == 57;
        return (PublicKey) edKey(false, ed448 ? "3043300506032b6571033a00" : "302a300506032b6570032100", eddsa.publicKey);
    }

    private static Object edKey(boolean priv, String prefix, byte[] raw) throws CryptoException {
        byte[] p = HexFormat.of().parseHex(prefix);
        byte[] der = new byte[p.length + raw.length];
        System.arraycopy(p, 0, der, 0, p.length);
        System.arraycopy(raw, 0, der, p.length, raw.length);
        try {
            KeyFactory f = KeyFactory.getInstance("EdDSA");
            return priv ? f.generatePrivate(new PKCS8EncodedKeySpec(der)) : f.generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
    }
}
