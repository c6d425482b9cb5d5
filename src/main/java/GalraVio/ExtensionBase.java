package GalraVio;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A signature subpacket (RFC 9580 §5.2.3.7): its type, critical flag and data, with the kind of
 * value the data holds for display (2 time, 5 flag, 6 time interval, 4 octets), indented by depth
 * tabs.
 */
class ExtensionBase implements ExtensionMethods {

	/**
	 * Text that toString is built in.
	 */
	static class Output {
		private StringBuilder text = new StringBuilder();

		void append(String s) {
			text.append(s);
		}

		String build() {
			return text.toString();
		}

		void clear() {
			text.setLength(0);
		}
	}

	int subpacketType;
	int kind;
	boolean critical;
	int depth;
	byte[] data = new byte[0];
	Output output = new Output();

	protected void init(int type, int kind, boolean critical) {
		this.subpacketType = type;
		this.kind = kind;
		this.critical = critical;
		this.depth = 2;
	}

	protected void initialize(int type, int kind, boolean critical) {
		init(type, kind, critical);
	}

	protected void configure(int type, int kind, boolean critical) {
		init(type, kind, critical);
	}

	protected void setup(int type, int kind, boolean critical) {
		init(type, kind, critical);
	}

	protected void setRange(int type, int kind) {
		init(type, kind, false);
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		output.clear();
		output.append("\r\n" + "\t".repeat(depth) + "Subpacket " + subpacketType + (critical ? " (critical)" : "") + ":");
		if (data.length == 4 && (kind == 2 || kind == 6)) {
			long v = ((long) (data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
			if (kind == 2) {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'");
				f.setTimeZone(TimeZone.getTimeZone("UTC"));
				output.append(" " + f.format(new Date(v * 1000)));
			} else {
				output.append(" " + v + " seconds");
			}
		} else if (kind == 5 && data.length == 1) {
			output.append(data[0] != 0 ? " yes" : " no");
		} else if (kind == 4) {
			output.append(" " + data.length + " octets");
		} else {
			output.append(" ");
			PgpUtil.appendHex(data, data.length, output);
		}
		return output.build();
	}
}
