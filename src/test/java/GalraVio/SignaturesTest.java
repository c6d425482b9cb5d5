package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;

class SignaturesTest {

    static final byte[] DATA = "pay 100 to bob".getBytes(StandardCharsets.US_ASCII);

    static byte[] u(BigInteger b) {
        byte[] a = b.toByteArray();
        return a[0] == 0 ? Arrays.copyOfRange(a, 1, a.length) : a;
    }

    static KeyPair pair(String alg, Object spec) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance(alg);
        if (spec instanceof Integer) {
            g.initialize((Integer) spec);
        } else if (spec != null) {
            g.initialize((java.security.spec.AlgorithmParameterSpec) spec);
        }
        return g.generateKeyPair();
    }

    static final KeyPair RSA;
    static {
        try {
            RSA = pair("RSA", 2048);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static KeyStore rsaStore(boolean crt) {
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) RSA.getPrivate();
        KeyStore ks = new KeyStore();
        ks.keyType = 1;
        ks.rsaParams.modulus = u(k.getModulus());
        ks.rsaParams.exponent = u(k.getPublicExponent());
        ks.rsaParams.d = u(k.getPrivateExponent());
        ks.rsaParams.p = u(k.getPrimeP());
        ks.rsaParams.q = u(k.getPrimeQ());
        if (crt) {
            ks.rsaParams.dp = u(k.getPrimeExponentP());
            ks.rsaParams.dq = u(k.getPrimeExponentQ());
            ks.rsaParams.inverseQ = u(k.getCrtCoefficient());
        }
        return ks;
    }

    static boolean jdkVerify(String alg, java.security.PublicKey key, byte[] sig, byte[] data) throws Exception {
        Signature s = Signature.getInstance(alg);
        if (alg.equals("RSASSA-PSS")) {
            s.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        }
        s.initVerify(key);
        s.update(data);
        return s.verify(sig);
    }

    static byte[] flipped(byte[] b) {
        byte[] c = b.clone();
        c[c.length / 2] ^= 4;
        return c;
    }

    @Test
    void dsaSignerSignsAndVerifies() throws Exception {
        KeyPair kp = pair("DSA", 2048);
        DsaSigner s = new DsaSigner();
        s.init(new KeyParameters(kp.getPrivate(), kp.getPublic()));
        byte[] sig = s.sign(DATA, "SHA256", 0);
        assertTrue(jdkVerify("SHA256withDSA", kp.getPublic(), sig, DATA));
        assertTrue(s.verify(sig, DATA, "sha-256"));
        assertFalse(s.verify(sig, flipped(DATA), "SHA256"));
        assertFalse(jdkVerify("SHA256withDSA", kp.getPublic(), sig, flipped(DATA)));
    }

    @Test
    void certificateKeysSignVerifyAndEncrypt() throws Exception {
        CertificateHolder rsa = new CertificateHolder(new Certificate(rsaStore(true)));
        byte[] pkcs1 = SignatureUtil.sign(rsa, DATA, "sha256");
        assertTrue(jdkVerify("SHA256withRSA", RSA.getPublic(), pkcs1, DATA));
        assertTrue(SignatureUtil.verify(rsa, pkcs1, DATA, "SHA256"));
        assertFalse(SignatureUtil.verify(rsa, flipped(pkcs1), DATA, "SHA256"));
        byte[] pss = SignatureUtil.sign(rsa, DATA, "SHA256", true, false, -1);
        assertTrue(jdkVerify("RSASSA-PSS", RSA.getPublic(), pss, DATA));
        assertTrue(SignatureUtil.verify(rsa, pss, DATA, "SHA256", true, -1, false));
        assertFalse(SignatureUtil.verify(rsa, pss, flipped(DATA), "SHA256", true, -1, false));
        // key with n, e, d, p, q only: the CRT parts are derived
        byte[] fromDerived = SignatureUtil.sign(new CertificateHolder(new Certificate(rsaStore(false))), DATA, "SHA512");
        assertTrue(jdkVerify("SHA512withRSA", RSA.getPublic(), fromDerived, DATA));

        byte[] sealed = SignatureUtil.encrypt(rsa, DATA);
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, RSA.getPrivate());
        assertArrayEquals(DATA, c.doFinal(sealed));
        assertArrayEquals(DATA, SignatureUtil.decrypt(rsa, sealed));

        KeyPair ec = pair("EC", new ECGenParameterSpec("secp256r1"));
        KeyStore eks = new KeyStore();
        eks.keyType = 3;
        eks.ecdsaParams.curveName = "secp256r1";
        eks.ecdsaParams.publicX = u(((ECPublicKey) ec.getPublic()).getW().getAffineX());
        eks.ecdsaParams.publicY = u(((ECPublicKey) ec.getPublic()).getW().getAffineY());
        eks.ecdsaParams.privateScalar = u(((ECPrivateKey) ec.getPrivate()).getS());
        CertificateHolder ecm = new CertificateHolder(new Certificate(eks));
        byte[] esig = SignatureUtil.sign(ecm, DATA, "SHA256");
        assertTrue(jdkVerify("SHA256withECDSA", ec.getPublic(), esig, DATA));
        assertTrue(SignatureUtil.verify(ecm, esig, DATA, "SHA256"));
        assertFalse(SignatureUtil.verify(ecm, esig, flipped(DATA), "SHA256"));

        // DSA with SHA-256 and SHA-384: interoperable with the JDK's SHA256withDSA and SHA384withDSA
        KeyPair dsa = pair("DSA", 2048);
        DSAPrivateKey dk = (DSAPrivateKey) dsa.getPrivate();
        KeyStore dks = new KeyStore();
        dks.keyType = 2;
        dks.dsaParams.p = u(dk.getParams().getP());
        dks.dsaParams.q = u(dk.getParams().getQ());
        dks.dsaParams.g = u(dk.getParams().getG());
        dks.dsaParams.x = u(dk.getX());
        CertificateHolder dsam = new CertificateHolder(new Certificate(dks));
        assertTrue(jdkVerify("SHA256withDSA", dsa.getPublic(), SignatureUtil.sign(dsam, DATA, "SHA256"), DATA));
        Signature jdk = Signature.getInstance("SHA384withDSA");
        jdk.initSign(dsa.getPrivate());
        jdk.update(DATA);
        byte[] dsig = jdk.sign();
        assertTrue(SignatureUtil.verify(dsam, dsig, DATA, "SHA384"));
        assertFalse(SignatureUtil.verify(dsam, dsig, flipped(DATA), "SHA384"));

        KeyPair ed = pair("Ed25519", null);
        byte[] pub = ed.getPublic().getEncoded();
        byte[] priv = ed.getPrivate().getEncoded();
        KeyStore edks = new KeyStore();
        edks.keyType = 4;
        edks.eddsaParams.publicKey = Arrays.copyOfRange(pub, pub.length - 32, pub.length);
        edks.eddsaParams.privateKey = Arrays.copyOfRange(priv, priv.length - 32, priv.length);
        CertificateHolder edm = new CertificateHolder(new Certificate(edks));
        byte[] edsig = SignatureUtil.sign(edm, DATA, "SHA1");
        assertTrue(jdkVerify("Ed25519", ed.getPublic(), edsig, DATA));
        assertFalse(SignatureUtil.verify(edm, edsig, flipped(DATA), "SHA1"));
        assertThrows(PacketException.class, () -> SignatureUtil.signPrehashed(edm, new byte[32], "SHA256", false, false, -1));
    }

    @Test
    void fipsModeRefusesSha1AndPrehashedPss() throws Exception {
        CertificateHolder rsa = new CertificateHolder(new Certificate(rsaStore(true)));
        CryptoConfig.fipsMode = true;
        try {
            PacketException e = assertThrows(PacketException.class, () -> SignatureUtil.sign(rsa, DATA, "sha1"));
            assertTrue(e.getMessage().contains("SHA1 is disallowed"));
            byte[] pss = SignatureUtil.sign(rsa, DATA, "SHA256", true, false, -1);
            assertTrue(jdkVerify("RSASSA-PSS", RSA.getPublic(), pss, DATA));
            assertThrows(PacketException.class, () -> SignatureUtil.signPrehashed(rsa, new byte[32], "SHA256", true, false, -1));
        } finally {
            CryptoConfig.fipsMode = false;
        }
        assertTrue(jdkVerify("SHA1withRSA", RSA.getPublic(), SignatureUtil.sign(rsa, DATA, "sha1"), DATA));
        assertThrows(PacketException.class,
                () -> SignatureUtil.sign(new CertificateHolder(new Certificate(new KeyStore())), DATA, "SHA256"));
    }

    @Test
    void keyMaterialExportAndCompare() throws Exception {
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) RSA.getPrivate();
        RsaParameters full = rsaStore(false).exportRsaPrivate();
        assertEquals(k.getPrimeExponentP(), new BigInteger(1, full.dp));
        assertEquals(k.getPrimeExponentQ(), new BigInteger(1, full.dq));
        assertEquals(k.getCrtCoefficient(), new BigInteger(1, full.inverseQ));

        KeyPair dsa = pair("DSA", 1024);
        DSAPrivateKey dk = (DSAPrivateKey) dsa.getPrivate();
        KeyStore ds = new KeyStore();
        ds.keyType = 2;
        ds.dsaParams.p = u(dk.getParams().getP());
        ds.dsaParams.q = u(dk.getParams().getQ());
        ds.dsaParams.g = u(dk.getParams().getG());
        ds.dsaParams.x = u(dk.getX());
        assertEquals(((DSAPublicKey) dsa.getPublic()).getY(), new BigInteger(1, ds.exportDsaPublic().y));

        KeyStore a = rsaStore(true);
        assertTrue(a.sameKeyAs(rsaStore(true)));
        assertFalse(a.sameKeyAs(a.copy()));
        assertFalse(a.copy().isValid());
        assertTrue(a.copy().sameKeyAs(rsaStore(true).copy()));
        assertFalse(a.sameKeyAs(ds));
        PacketException e = assertThrows(PacketException.class, a::exportDsaPublic);
        assertEquals(288, e.getCode());
        assertThrows(PacketException.class, () -> a.copy().exportRsaPrivate());
        a.setKeyName("signing key");
        assertEquals("signing key", a.getKeyName());
        assertEquals(0, a.getPublicKeyPem().length);
    }
}
