package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * OpenPGP packets and keyrings made by GnuPG 2.2: Alice (Ed25519 with a Cv25519 subkey,
 * key id 28048B4B46693847, subkey DE5384D660DED265) and Bob (RSA 2048, A102283F57C30F99),
 * exported (pubring.gpg, secring.gpg, armored), in a keybox, and a revocation certificate;
 * and a literal data packet that gpg --store wrote with partial body lengths.
 */
class PgpKeyringTest {

	private static byte[] resource(String name) throws Exception {
		try (InputStream in = PgpKeyringTest.class.getResourceAsStream("pgp/" + name)) {
			return in.readAllBytes();
		}
	}

	private static String dir(String name) throws Exception {
		return new File(PgpKeyringTest.class.getResource("pgp/" + name).toURI()).getPath();
	}

	private static List<Integer> tags(Vector<?> packets) {
		List<Integer> t = new ArrayList<>();
		for (Object p : packets)
			t.add(((Packet) p).getTag());
		return t;
	}

	@Test
	void packetsReadAndWrittenBack() throws Exception {
		byte[] ring = resource("gpg/pubring.gpg");
		Vector<Packet> packets = new Vector<>();
		PgpPackets.readPackets(packets, ring, ring.length);
		assertEquals(List.of(6, 13, 2, 14, 2, 6, 13, 2), tags(packets));
		ByteAccumulator out = new ByteAccumulator();
		PgpPackets.writePackets(packets, out);
		assertArrayEquals(ring, out.toBytes());

		// the same packets come one by one from a stream
		PacketInputStream in = new PacketInputStream(new ByteArrayInputStream(ring));
		Vector<Packet> streamed = new Vector<>();
		for (int n = -1; n != streamed.size();) {
			n = streamed.size();
			PgpPackets.readPacketStream(in, streamed);
		}
		assertEquals(tags(packets), tags(streamed));
		for (int i = 0; i < packets.size(); i++)
			assertArrayEquals(packets.get(i).getData(), streamed.get(i).getData());

		// a Modification Detection Code packet (tag 19, a 20-octet SHA-1) is a DefaultLimits
		byte[] mdc = new byte[22];
		mdc[0] = (byte) 0xd3;
		mdc[1] = 20;
		Vector<Packet> one = new Vector<>();
		PgpPackets.readPackets(one, mdc, mdc.length);
		assertEquals(DefaultLimits.class, one.get(0).getClass());
		assertEquals(19, one.get(0).getTag());
		assertEquals(20, one.get(0).getDataLength());
	}

	@Test
	void partialLengthsOfALiteralPacket() throws Exception {
		byte[] lit = resource("literal.pgp");
		Vector<Packet> packets = new Vector<>();
		PgpPackets.readPackets(packets, lit, lit.length);
		assertEquals(1, packets.size());
		Packet p = packets.get(0);
		assertTrue(p.isNewFormat());
		// mode 'b', empty name, 4-octet date, then the 9000 stored bytes
		assertEquals(6 + 9000, p.getDataLength());
		assertEquals('b', p.getData()[0]);

		// written back with one definite length, it reads the same
		ByteAccumulator out = new ByteAccumulator();
		PgpPackets.writePackets(packets, out);
		assertEquals(0xcb, out.getBuffer()[0] & 0xff);
		assertEquals(0xff, out.getBuffer()[1] & 0xff);
		Vector<Packet> again = new Vector<>();
		PgpPackets.readPackets(again, out.toBytes(), out.size());
		assertArrayEquals(p.getData(), again.get(0).getData());

		// streamed, only the literal header is read; the body stays in the input
		Vector<Packet> streamed = new Vector<>();
		PgpPackets.readPacketStream(new PacketInputStream(new ByteArrayInputStream(lit)), streamed);
		LiteralDataPacket s = (LiteralDataPacket) streamed.get(0);
		assertArrayEquals(Arrays.copyOf(p.getData(), 6), s.getData());
		assertTrue(s.isPartial());
		assertEquals(8192 - 6, s.getRemaining());
	}

	@Test
	void damagedPacketsGiveTheCodesErrors() throws Exception {
		byte[] ring = resource("gpg/pubring.gpg");
		Vector<Packet> packets = new Vector<>();
		PacketException e = assertThrows(PacketException.class,
				() -> PgpPackets.readPackets(packets, ring, ring.length - 1));
		assertEquals(105, e.getCode());
		e = assertThrows(PacketException.class, () -> PgpPackets.readPackets(packets, new byte[] { 0x40, 0 }, 2));
		assertEquals(105, e.getCode());
		e = assertThrows(PacketException.class, () -> PgpPackets.readPackets(packets, new byte[] { (byte) 0x80, 0 }, 2));
		assertEquals(107, e.getCode());
		e = assertThrows(PacketException.class, () -> new KeyRingLoader().loadKeyData(
				Arrays.copyOf(ring, 100), 100, new byte[0], 0));
		assertEquals(105, e.getCode());
		byte[] asc = resource("alice.asc");
		asc[asc.length / 2] ^= 1;
		e = assertThrows(PacketException.class, () -> new KeyRingLoader().loadKeyData(asc, asc.length, new byte[0], 0));
		assertEquals(105, e.getCode());
		e = assertThrows(PacketException.class, () -> new KeyRingLoader().loadKeyRing("/nonexistent/keyring", "", ""));
		assertEquals(115, e.getCode());
	}

	@Test
	void keyringDirectoriesOfGpg() throws Exception {
		List<String> loaded = new ArrayList<>();
		KeyRingLoader gpg = new KeyRingLoader();
		gpg.setListener(new KeyRingListener() {
			public void onError(int code, String message) { loaded.add("error " + message); }
			public void onDebug(String message) { }
			public void onLog(String message) { }
			public void onKeyLoaded(PgpKey key, boolean secret, boolean pub) {
				loaded.add(key.getKeyId() + (secret ? " secret" : "") + (pub ? " public" : ""));
			}
		});
		gpg.loadKeyRing(dir("gpg"), "", "");
		assertEquals(List.of("28048B4B46693847 public", "A102283F57C30F99 public",
				"28048B4B46693847 secret", "A102283F57C30F99 secret"), loaded);
		PgpKey alice = gpg.findKey("28048B4B46693847");
		assertTrue(alice.hasPublicKey() && alice.hasSecretKey());
		assertSame(alice, gpg.findKey("0xde5384d660ded265"));
		assertSame(alice, gpg.findKey("97D52A729C80D092F612495E28048B4B46693847"));
		assertEquals("A102283F57C30F99", gpg.findKey("bob@example").getKeyId());
		assertNull(gpg.findKey("carol"));

		KeyRingLoader kbx = new KeyRingLoader();
		kbx.loadKeyRing(dir("kbx"), null, null);
		PgpKey fromKbx = kbx.findKey("Alice Example");
		assertEquals("28048B4B46693847", fromKbx.getKeyId());
		assertFalse(fromKbx.hasSecretKey());
		assertEquals("A102283F57C30F99", kbx.findKey("A102283F57C30F99").getKeyId());
	}

	@Test
	void armoredKeyAndRevocationCertificate() throws Exception {
		KeyRingLoader loader = new KeyRingLoader();
		byte[] asc = resource("alice.asc");
		byte[] sec = resource("gpg/secring.gpg");
		loader.loadKeyData(asc, asc.length, sec, sec.length);
		// Alice's armored public key joins her secret key; Bob has only his secret key
		assertTrue(loader.findKey("alice@example.com").hasPublicKey());
		assertTrue(loader.findKey("alice@example.com").hasSecretKey());
		assertFalse(loader.findKey("A102283F57C30F99").hasPublicKey());

		byte[] rev = resource("alice.rev");
		loader.loadKeyData(rev, rev.length, new byte[0], 0);
		assertTrue(loader.toString().startsWith("Revocation certificate"));
	}
}
