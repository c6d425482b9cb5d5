package GalraVio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers of the keyring loader.
 */
final class KeyFileUtils {
	private KeyFileUtils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean exists(String path) {
		return !isEmpty(path) && new File(path).exists();
	}

	public static boolean isDirectory(String path) {
		return !isEmpty(path) && new File(path).isDirectory();
	}

	/**
	 * A keyring given as a directory holds the public and secret key files; otherwise it is one file.
	 */
	public static boolean isKeyringDirectory(String keyring, String publicFileName, String secretFileName) {
		return isDirectory(keyring);
	}

	public static void combinePath(String dir, String name, ByteAccumulator out) {
		out.setText(new File(dir, name).getPath());
	}

	public static void readFile(String path, ByteAccumulator out) {
		try {
			byte[] b = Files.readAllBytes(new File(path).toPath());
			out.setBytes(b, b.length);
		} catch (IOException e) {
			throw new PacketException(115, "Cannot read \"" + path + "\": " + e.getMessage());
		}
	}

	/**
	 * Binary OpenPGP data starts with a packet header, whose top bit is set; armored data is text.
	 */
	public static boolean isArmored(byte first) {
		return (first & 0x80) == 0;
	}
}
