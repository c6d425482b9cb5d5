package GalraVio;

/**
 * A packet whose body may be too large to buffer (compressed, encrypted and literal data): only
 * its fixed header is read into the packet; the rest of the body stays in the input.
 */
class StreamingPacket extends Packet {
	private final int headerLength;
	private PacketInputStream input;
	private boolean partial;
	private long remaining;

	protected StreamingPacket(int tag, int headerLength) {
		super(tag);
		this.headerLength = headerLength;
	}

	@Override
	public boolean isStreaming() {
		return true;
	}

	public int getHeaderLength() {
		return headerLength;
	}

	public void setInput(PacketInputStream input) {
		this.input = input;
	}

	public PacketInputStream getInput() {
		return input;
	}

	/**
	 * Whether the body goes on in further partial-length parts after the remaining bytes.
	 */
	public void setPartial(boolean partial) {
		this.partial = partial;
	}

	public boolean isPartial() {
		return partial;
	}

	/**
	 * Body bytes of the current part still in the input.
	 */
	public void setRemaining(long remaining) {
		this.remaining = remaining;
	}

	public long getRemaining() {
		return remaining;
	}
}
