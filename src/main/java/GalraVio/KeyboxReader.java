package GalraVio;

import java.io.File;
import java.util.Vector;

/**
 * Reads a GnuPG keybox (pubring.kbx): blobs of a four-octet length and a type octet; an OpenPGP
 * blob (type 2) gives the offset and length of its keyblock, the key's packets as exported.
 */
class KeyboxReader {
	private Vector packets = new Vector();
	private KeyRingListener listener;

	/**
	 * A keyring directory that holds a pubring.kbx is a keybox keyring.
	 */
	public static boolean isKeybox(String keyring) {
		return KeyFileUtils.isDirectory(keyring) && new File(keyring, "pubring.kbx").isFile();
	}

	public void setListener(KeyRingListener listener) {
		this.listener = listener;
	}

	public Vector getPackets() {
		return packets;
	}

	public void load(byte[] data) {
		packets = new Vector();
		int pos = 0;
		while (pos + 5 <= data.length) {
			long length = u32(data, pos);
			int type = data[pos + 4] & 0xff;
			if (length < 5 || pos + length > data.length)
				throw new PacketException(105, "Cannot decode keybox: bad blob length.");
			if (type == 1 && (length < 12 || data[pos + 8] != 'K' || data[pos + 9] != 'B' || data[pos + 10] != 'X'
					|| data[pos + 11] != 'f'))
				throw new PacketException(105, "Cannot decode keybox: bad header blob.");
			if (type == 2) {
				if (length < 16)
					throw new PacketException(105, "Cannot decode keybox: bad blob length.");
				long offset = u32(data, pos + 8);
				long blockLength = u32(data, pos + 12);
				if (offset + blockLength > length)
					throw new PacketException(105, "Cannot decode keybox: bad keyblock.");
				ErrorList errors = new ErrorList();
				byte[] block = ArrayUtil.slice(data, (int) (pos + offset), (int) blockLength);
				KeyPacket.parse(block, block.length, packets, false, errors);
				for (int i = 0; i < errors.size(); i++)
					if (listener != null)
						listener.onError(117, errors.get(i));
			}
			pos += (int) length;
		}
	}

	private static long u32(byte[] b, int p) {
		return ((long) (b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
	}
}
