/*
 * Encodes and incrementally decodes an ASN.1 structure with a fixed order: version, trailer,
 * payload, an optional [0] header, an optional [1] flag block and a final signer-info element.
 * encode writes the parts into a scratch buffer and wraps them under tag 48. decode resumes across
 * calls, using each part's decoded flag and two read flags to skip finished parts and to decide
 * each optional part only once.
 */
package GalraVio;

class MessageCodec extends Asn1Element {
	VersionElement preamble;
	TrailerElement trailer;
	PayloadElement payload;
	OptionalHeaderElement optionalHeader;
	FlagElement flagBlock;
	SignerInfos terminator;

	/**
	 * Set once the tag at the current offset has been checked for the optional header, so the
	 * check is not repeated when decode resumes.
	 */
	private boolean optionalFlagRead;
	private boolean flagBlockRead;
	public MessageCodec() {
		this.preamble = new VersionElement();
		this.trailer = new TrailerElement();
		this.payload = new PayloadElement();
		this.optionalHeader = new OptionalHeaderElement();
		this.flagBlock = new FlagElement();
		this.terminator = new SignerInfos();
		this.optionalFlagRead = false;
		this.flagBlockRead = false;
		this.tag = 48;
		this.optionalHeader.tag = 160;
		// The flag block starts absent and is encoded only if something marks it present.
		this.flagBlock.setPresent(false);
	}

	public MessageCodec(Encoding encoding) {
		this.preamble = new VersionElement();
		this.trailer = new TrailerElement();
		this.payload = new PayloadElement(encoding);
		this.optionalHeader = new OptionalHeaderElement();
		this.flagBlock = new FlagElement();
		this.terminator = new SignerInfos();
		this.optionalFlagRead = false;
		this.flagBlockRead = false;
		tag = 48;
		this.optionalHeader.tag = 160;
		this.flagBlock.setPresent(false);
	}

	@Override
	public void encode(Asn1Buffer nb) throws PacketException {

		Asn1Buffer buffer = new Asn1Buffer();

		// The version is forced to 1 on every encode, overwriting any decoded value.
		this.preamble.version = 1;
		this.preamble.encode(buffer);
		this.trailer.encode(buffer);
		this.payload.encode(buffer);

		if(this.optionalHeader.isPresent()) {
			this.optionalHeader.setTag(160);
			this.optionalHeader.encode(buffer);
		}

		if(this.flagBlock.isPresent()) {
			this.flagBlock.setTag(161);
			this.flagBlock.encode(buffer);
		}

		this.terminator.encode(buffer);
		// Wraps the collected contents under this element's tag before writing them out.
		buffer.wrap(this.tag);
		nb.write(buffer.toByteArray());
	}

	@Override
	protected int decode(byte[] buffer, int offset) {
		// Each step returns the offset it reached; an unfinished part stops decode, so a later
		// call with more data continues at that part.
		if (! this.preamble.decoded) {
			offset = this.preamble.parse(buffer, offset);
			if (! this.preamble.decoded) {
				return offset;
			}
		}

		if (! this.trailer.decoded) {
			offset = this.trailer.parse(buffer, offset);
			if (! this.trailer.decoded) {
				return offset;
			}
		}

		if (! this.payload.decoded) {
			offset = this.payload.parse(buffer, offset);
			if (! this.payload.decoded) {
				return offset;
			}
		}
		if (! this.optionalFlagRead) {
			// No byte to peek yet, so presence stays undecided until more data arrives.
			if(offset >= buffer.length)
				return offset;
			this.readOptionalFlag(buffer, offset);
		}

		if (this.optionalHeader.isPresent() && ! this.optionalHeader.decoded) {
			offset = this.optionalHeader.parse(buffer, offset);
			if (! this.optionalHeader.decoded) {
				return offset;
			}
		}

		if (! this.flagBlockRead) {
			if(offset >= buffer.length)
				return offset;
			this.readFlagBlock(buffer, offset);
		}

		if (this.flagBlock.isPresent() && ! this.flagBlock.decoded) {
			offset = this.flagBlock.parse(buffer, offset);
			if (! this.flagBlock.decoded) {
				return offset;
			}
		}
		if (! this.terminator.decoded) {
			offset = this.terminator.parse(buffer, offset);
			if (! this.terminator.decoded) {
				return offset;
			}
		}

		return this.finishDecode(buffer, offset);
	}

	private void readOptionalFlag(byte[] buffer, int offset) {
		// An element starting with tag 160 is the optional header; any other tag leaves it absent,
		// and the bytes go to the next part.
		if (this.peekTag(buffer, offset) == 160) {
			this.optionalHeader.setPresent(true);
		} else {
			this.optionalHeader.setPresent(false);
		}
		this.optionalFlagRead = true;
	}
	private void readFlagBlock(byte[] buffer, int offset) {
		if (this.peekTag(buffer, offset) == 161) {
			this.flagBlock.setPresent(true);
		} else {
			this.flagBlock.setPresent(false);
		}
		this.flagBlockRead = true;
	}
}
