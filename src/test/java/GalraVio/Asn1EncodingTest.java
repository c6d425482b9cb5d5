package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.security.AlgorithmParameters;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;
import org.junit.jupiter.api.Test;

/**
 * The DER jobs checked against the JDK (X500Principal, OAEP parameters), a keytool certificate,
 * an openssl certificate with a UPN otherName and an openssl SignedData.
 */
class Asn1EncodingTest {

	private static byte[] resource(String name) throws Exception {
		try (InputStream in = Asn1EncodingTest.class.getResourceAsStream("asn/" + name)) {
			return in.readAllBytes();
		}
	}

	private static X509Certificate cert(String name) throws Exception {
		try (InputStream in = Asn1EncodingTest.class.getResourceAsStream("asn/" + name)) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	private static byte[] der(Asn1Element e) {
		Asn1Buffer b = new Asn1Buffer();
		e.encode(b);
		return b.toByteArray();
	}

	@Test
	void rdnSequenceDecodesAndEncodesLikeX500Principal() {
		byte[] expected = new X500Principal("CN=Test User, OU=Dev+O=Acme, C=US").getEncoded();
		RdnSequence2 seq = new RdnSequence2();
		assertEquals(expected.length, seq.parse(expected, 0));
		assertTrue(seq.decoded);
		List<String> names = new ArrayList<>();
		for (Asn1Element e : seq.elements)
			for (Asn1Element a : ((Rdn) e).elements)
				names.add(((Rdn.Attribute) a).type.text + "=" + new String(((Rdn.Attribute) a).value.content));
		assertEquals(List.of("2.5.4.6=US", "2.5.4.11=Dev", "2.5.4.10=Acme", "2.5.4.3=Test User"), names);
		assertArrayEquals(expected, der(seq));

		// the multi-valued RDN is written in DER order whatever order its members are in
		Rdn multi = (Rdn) seq.elements.get(1);
		java.util.Collections.reverse(multi.elements);
		assertArrayEquals(expected, der(seq));

		seq.elements.add(new StringElement());
		PacketException e = assertThrows(PacketException.class, () -> der(seq));
		assertTrue(e.getMessage().contains("RDNSequence"));
	}

	@Test
	void subjectAltNamesOfKeytoolAndOpensslCertificates() throws Exception {
		X509Certificate c = cert("san-keytool.pem");
		// extension value: OCTET STRING holding GeneralNames ::= SEQUENCE OF GeneralName
		Asn1OctetString ext = new Asn1OctetString();
		ext.parse(c.getExtensionValue("2.5.29.17"), 0);
		Asn1Element names = new Asn1Element();
		names.parse(ext.content, 0);
		List<String> got = new ArrayList<>();
		byte[] all = names.content;
		for (int off = 0; off < all.length;) {
			SubjectAltNameEncoder san = new SubjectAltNameEncoder();
			int next = san.decode(all, off);
			assertTrue(next > off);
			got.add(san.nameType + ":" + san.nameValue);
			// encoding the decoded name gives back the certificate's bytes
			SubjectAltNameEncoder again = new SubjectAltNameEncoder();
			again.tag = san.tag;
			again.nameValue = san.nameValue;
			assertArrayEquals(Arrays.copyOfRange(all, off, next), der(again));
			off = next;
		}
		List<String> jdk = new ArrayList<>();
		for (List<?> n : c.getSubjectAlternativeNames())
			jdk.add(n.get(0) + ":" + n.get(1));
		assertEquals(jdk, got);

		X509Certificate upn = cert("upn.pem");
		ext = new Asn1OctetString();
		ext.parse(upn.getExtensionValue("2.5.29.17"), 0);
		names = new Asn1Element();
		names.parse(ext.content, 0);
		SubjectAltNameEncoder san = new SubjectAltNameEncoder();
		assertEquals(names.content.length, san.decode(names.content, 0));
		assertEquals(0, san.nameType);
		assertEquals("user@example.com", san.nameValue);

		// an incomplete name consumes nothing; otherName cannot be encoded
		assertEquals(0, new SubjectAltNameEncoder().decode(Arrays.copyOf(names.content, 10), 0));
		assertThrows(PacketException.class, () -> der(new SubjectAltNameEncoder()));
		SubjectAltNameEncoder bad = new SubjectAltNameEncoder();
		bad.tag = 0x87;
		bad.nameValue = "::1";
		assertThrows(PacketException.class, () -> der(bad));
	}

	@Test
	void signedDataDecodesWholeAndInPieces() throws Exception {
		byte[] p7 = resource("signed.p7");
		// ContentInfo ::= SEQUENCE { pkcs7-signedData, [0] EXPLICIT SignedData }
		Asn1Element info = new Asn1Element();
		info.parse(p7, 0);
		Asn1ObjectId type = new Asn1ObjectId();
		int off = type.parse(info.content, 0);
		assertEquals("1.2.840.113549.1.7.2", type.text);
		TaggedElement explicit = new TaggedElement();
		explicit.setTag(0xa0);
		explicit.read(info.content, off);
		byte[] signedData = explicit.content;

		MessageCodec whole = new MessageCodec();
		assertEquals(signedData.length, whole.parse(signedData, 0));
		assertTrue(whole.decoded);
		assertEquals(1, whole.preamble.version);
		assertEquals("2.16.840.1.101.3.4.2.1", ((AlgorithmId) whole.trailer.elements.get(0)).oid.text);
		assertArrayEquals(resource("msg.txt"), whole.payload.data);
		assertTrue(whole.optionalHeader.isPresent());
		assertArrayEquals(cert("upn.pem").getEncoded(), whole.optionalHeader.content);
		assertFalse(whole.flagBlock.isPresent());
		SignerInfo signer = (SignerInfo) whole.terminator.elements.get(0);
		assertEquals("1.2.840.10045.4.3.2", signer.signatureAlgorithm.oid.text);
		assertNotNull(signer.signedAttributes);
		assertArrayEquals(signedData, der(whole));

		// fed a few bytes at a time, decoding resumes where it stopped
		MessageCodec pieces = new MessageCodec();
		int offset = 0;
		for (int n = 1; n <= signedData.length && !pieces.decoded; n += 7)
			offset = pieces.parse(Arrays.copyOf(signedData, n), offset);
		offset = pieces.parse(signedData, offset);
		assertTrue(pieces.decoded);
		assertEquals(signedData.length, offset);
		assertArrayEquals(signedData, der(pieces));

		// a payload built from content: detached when there is none
		MessageCodec built = new MessageCodec(new Encoding("1.2.840.113549.1.7.1", null));
		built.optionalHeader.setPresent(false);
		assertArrayEquals(new byte[] { 0x30, 0x14, 2, 1, 1, 0x31, 0, 0x30, 0x0b, 6, 9, 0x2a, (byte) 0x86, 0x48,
				(byte) 0x86, (byte) 0xf7, 0x0d, 1, 7, 1, 0x31, 0 }, der(built));
	}

	@Test
	void oaepParametersMatchTheJdk() throws Exception {
		byte[] label = { 1, 2, 3 };
		AlgorithmParameters p = AlgorithmParameters.getInstance("OAEP");
		p.init(new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, new PSource.PSpecified(label)));
		byte[] jdk = p.getEncoded();
		ContextTaggedSequence seq = new ContextTaggedSequence();
		seq.parse(jdk, 0);
		assertTrue(seq.decoded);
		assertEquals("2.16.840.1.101.3.4.2.1", seq.algorithm.oid.text);
		assertEquals("2.16.840.1.101.3.4.2.1", seq.publicKey.inner.oid.text);
		assertEquals("1.2.840.113549.1.1.9", seq.data.oid.text);
		assertArrayEquals(label, seq.data.parameters.content);
		assertArrayEquals(jdk, der(seq));

		// The JDK writes the SHA-1 hash and MGF1 defaults out; DER leaves defaults out, and so does
		// the encoder: only [2] is written
		p = AlgorithmParameters.getInstance("OAEP");
		p.init(new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, new PSource.PSpecified(label)));
		byte[] sha1 = p.getEncoded();
		ContextTaggedSequence defaults = new ContextTaggedSequence();
		defaults.parse(sha1, 0);
		assertEquals("1.3.14.3.2.26", defaults.publicKey.inner.oid.text);
		byte[] onlyPSource = Arrays.copyOfRange(sha1, sha1.length - 20, sha1.length);
		assertEquals((byte) 0xa2, onlyPSource[0]);
		byte[] expected = new byte[22];
		expected[0] = 0x30;
		expected[1] = 20;
		System.arraycopy(onlyPSource, 0, expected, 2, 20);
		assertArrayEquals(expected, der(defaults));
	}
}
