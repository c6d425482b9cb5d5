package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Base64;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * JWE protected headers of RFC 7518 Appendix C (ECDH-ES) and RFC 7520 §5.3 (PBES2).
 */
class JweHeaderTest {

	private static String json(JweHeader h) {
		Vector<JoseHeader.Attribute> attrs = new Vector<>();
		h.writeAttributes(attrs);
		JsonEmitter e = new JsonEmitter(null, new Object());
		e.beginObject();
		for (JoseHeader.Attribute a : attrs)
			e.writeValue(a.name, a.value, a.format);
		e.endObject();
		return e.getResult();
	}

	private static byte[] b64(String s) {
		return Base64.getUrlDecoder().decode(s);
	}

	@Test
	void ecdhEsHeaderOfRfc7518AppendixC() {
		JweHeader h = new JweHeader();
		h.setAlgorithmId(7);
		h.setEncryptionId(3);
		h.setApuBuffer("Alice");
		h.setApvBuffer("[B64]Qm9i");
		h.setEphemeralKey(new EcKey(0, b64("gI0GAILBdu7T53akrFmMyGcsF3n5dO7MmwNBHKW5SV0"),
				b64("SLW_xSffzlPWrHEVI30DHM_4egVwt3NQqeUD7nMFpps"), null));
		assertEquals("{\"alg\":\"ECDH-ES\",\"enc\":\"A128GCM\",\"epk\":{\"kty\":\"EC\",\"crv\":\"P-256\","
				+ "\"x\":\"gI0GAILBdu7T53akrFmMyGcsF3n5dO7MmwNBHKW5SV0\",\"y\":\"SLW_xSffzlPWrHEVI30DHM_4egVwt3NQqeUD7nMFpps\"},"
				+ "\"apu\":\"QWxpY2U\",\"apv\":\"Qm9i\"}", json(h));
		assertEquals("Bob", h.getApvBuffer());

		// a private key also writes d; an unknown curve is refused
		TextBuffer jwk = new TextBuffer();
		JweHeader.writeEcPublicKey(new EcKey(0, new byte[] { 1 }, new byte[] { 2 }, new byte[] { 3 }), jwk);
		assertEquals("{\"kty\":\"EC\",\"crv\":\"P-256\",\"x\":\"AQ\",\"y\":\"Ag\",\"d\":\"Aw\"}", jwk.getText());
		assertThrows(PacketException.class,
				() -> JweHeader.writeEcPublicKey(new EcKey(3, new byte[] { 1 }, new byte[] { 2 }, null), jwk));

		h.reset();
		assertEquals("{\"alg\":\"RSA1_5\",\"enc\":\"A128CBC-HS256\"}", json(h));
		h.setAlgorithmId(99);
		h.setEncryptionId(99);
		assertEquals("{\"alg\":\"\"}", json(h));
	}

	@Test
	void pbes2HeaderOfRfc7520Section53() {
		JweHeader h = new JweHeader();
		h.setAlgorithmId(16);
		h.setEncryptionId(0);
		h.setPbes2(8192, b64("8Q1SzinasR3xchYz6ZZcHA"));
		h.setZipBuffer("DEF");
		assertEquals("{\"alg\":\"PBES2-HS512+A256KW\",\"enc\":\"A128CBC-HS256\",\"zip\":\"DEF\",\"p2c\":8192,"
				+ "\"p2s\":\"8Q1SzinasR3xchYz6ZZcHA\"}", json(h));
	}

	@Test
	void cloneKeepsOwnValuesAndEpkHasNoPrivateKey() throws Exception {
		JweHeader h = new JweHeader();
		h.setAlgorithmId(7);
		h.setEncryptionId(3);
		h.setApuBuffer("[B64]__4");
		h.setEphemeralKey(new EcKey(0, new byte[] { 1 }, new byte[] { 2 }, new byte[] { 3 }));
		String expected = "{\"alg\":\"ECDH-ES\",\"enc\":\"A128GCM\",\"epk\":{\"kty\":\"EC\",\"crv\":\"P-256\","
				+ "\"x\":\"AQ\",\"y\":\"Ag\"},\"apu\":\"__4\"}";
		assertEquals(expected, json(h));
		JweHeader copy = (JweHeader) h.clone();
		assertEquals(expected, json(copy));
		copy.reset();
		assertEquals(expected, json(h));
	}
}
