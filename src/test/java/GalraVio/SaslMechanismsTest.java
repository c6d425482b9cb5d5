package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.sasl.AuthorizeCallback;
import javax.security.sasl.Sasl;
import javax.security.sasl.SaslServer;
import org.junit.jupiter.api.Test;

/**
 * SASL mechanisms against their published examples: RFC 2831 §4 (DIGEST-MD5), Google's XOAUTH2
 * example and RFC 4616 §4 (PLAIN).
 */
class SaslMechanismsTest {

	private static final String CHALLENGE = "realm=\"elwood.innosoft.com\",nonce=\"OA6MG9tEQGm2hh\",qop=\"auth\","
			+ "algorithm=md5-sess,charset=utf-8";

	private static DigestAuthenticator rfc2831Client() {
		DigestAuthenticator auth = new DigestAuthenticator();
		// a client nonce set with the "*" prefix is kept instead of a random one
		auth.setClientNonce("*OA6MHXh6VqTrRk");
		auth.setDigestUri("imap/elwood.innosoft.com");
		return auth;
	}

	@Test
	void digestMd5ResponseOfRfc2831Example() {
		DigestAuthenticator auth = rfc2831Client();
		auth.processChallenge(CHALLENGE);
		String response = auth.buildResponse("chris", "secret", null);
		assertTrue(response.contains(",response=d388dad90d4bbd760a152321f2143af7,"), response);
		assertTrue(response.contains("cnonce=\"OA6MHXh6VqTrRk\""), response);
		assertTrue(response.contains(",nc=00000001,"), response);
		assertTrue(response.contains(",qop=auth,"), response);
		auth.processChallenge("rspauth=ea40f60335c427b5527b84dbabcdfffd");
		assertEquals("ea40f60335c427b5527b84dbabcdfffd", auth.getRspAuth());
		// every response carries the next nonce count
		assertTrue(auth.buildResponse("chris", "secret", null).contains(",nc=00000002,"));
	}

	@Test
	void digestMd5WithoutCharsetUsesIso88591() {
		// charset is optional (RFC 2831 2.1.1): without it the name and password are ISO 8859-1 and the
		// response names no charset (the value is the JDK's DIGEST-MD5 client's and python hashlib's)
		DigestAuthenticator auth = rfc2831Client();
		auth.processChallenge(CHALLENGE.replace(",charset=utf-8", ""));
		String response = auth.buildResponse("chr\u00efs", "s\u00e9cret", null);
		assertTrue(response.contains(",response=390ff63d9efd95749a76795eca6b2c81"), response);
		assertFalse(response.contains("charset"), response);
	}

	@Test
	void digestMd5WithBase64EncodingAndGeneratedNonce() {
		DigestAuthenticator auth = rfc2831Client();
		auth.encodingFormat = 1;
		auth.processChallenge(Base64.getEncoder().encodeToString(CHALLENGE.getBytes(StandardCharsets.UTF_8)));
		String decoded = new String(Base64.getDecoder().decode(auth.buildResponse("chris", "secret", null)),
				StandardCharsets.UTF_8);
		assertTrue(decoded.contains(",response=d388dad90d4bbd760a152321f2143af7,"), decoded);

		// without a caller's nonce, a random client nonce is made, so the response differs
		DigestAuthenticator random = new DigestAuthenticator();
		random.setDigestUri("imap/elwood.innosoft.com");
		random.processChallenge(CHALLENGE);
		String r = random.buildResponse("chris", "secret", null);
		assertFalse(r.contains("OA6MHXh6VqTrRk"));
		assertFalse(r.contains("d388dad90d4bbd760a152321f2143af7"));
		assertTrue(r.matches(".*,response=[0-9a-f]{32},.*"), r);
	}

	@Test
	void digestMd5WithAuthzidIsAcceptedByJdkServer() throws Exception {
		SaslServer server = Sasl.createSaslServer("DIGEST-MD5", "imap", "elwood.innosoft.com", null, callbacks -> {
			for (Callback cb : callbacks) {
				if (cb instanceof PasswordCallback)
					((PasswordCallback) cb).setPassword("secret".toCharArray());
				else if (cb instanceof AuthorizeCallback)
					((AuthorizeCallback) cb).setAuthorized(true);
			}
		});
		DigestAuthenticator auth = new DigestAuthenticator();
		auth.setDigestUri("imap/elwood.innosoft.com");
		auth.processChallenge(new String(server.evaluateResponse(new byte[0]), StandardCharsets.UTF_8));
		server.evaluateResponse(auth.buildResponse("chris", "secret", "admin").getBytes(StandardCharsets.UTF_8));
		assertTrue(server.isComplete());
		assertEquals("admin", server.getAuthorizationID());
	}

	@Test
	void xoauth2CredentialsOfGoogleExample() {
		AuthTokenFormatter f = new AuthTokenFormatter();
		String token = "ya29.vF9dft4qmTc2Nvb3RlckBhdHRhdmlzdGEuY29tCg";
		assertEquals("user=someuser@example.com\u0001auth=Bearer " + token + "\u0001\u0001",
				f.buildCredentials("someuser@example.com", null, token));
		f.encodingFormat = 1;
		assertEquals("dXNlcj1zb21ldXNlckBleGFtcGxlLmNvbQFhdXRoPUJlYXJlciB5YTI5LnZGOWRmdDRxbVRjMk52YjNSbGNrQmhkSFJoZG1semRHRXVZMjl0Q2cBAQ==",
				f.buildCredentials("someuser@example.com", null, "Bearer " + token));
	}

	@Test
	void plainStyleKeyOfRfc4616Examples() {
		KeyEncoder k = new KeyEncoder();
		// parts in the order user, account, pass key: "Ursel\0Kurt\0xipj3plmq" and "\0tim\0tanstaaftanstaaf"
		assertEquals("Ursel\0Kurt\0xipj3plmq", k.encodeKey("xipj3plmq", "Kurt", "Ursel"));
		assertEquals("\0tim\0tanstaaftanstaaf", k.encodeKey("tanstaaftanstaaf", "tim", ""));
		k.encodingFormat = 1;
		assertEquals("VXJzZWwAS3VydAB4aXBqM3BsbXE=", k.encodeKey("xipj3plmq", "Kurt", "Ursel"));
		// a Base64 text longer than one MIME line stays on one line
		String longKey = k.encodeKey("p".repeat(60), "a".repeat(60), "u");
		assertFalse(longKey.contains("\n") || longKey.contains("\r"));
		assertEquals("u\0" + "a".repeat(60) + "\0" + "p".repeat(60),
				new String(Base64.getDecoder().decode(longKey), StandardCharsets.UTF_8));
	}
}
