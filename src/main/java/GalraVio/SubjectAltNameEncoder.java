package GalraVio;

/**
 * SubjectAltName ASN1 encoder/decoder.
 *
 * <p>Each GeneralName has a type, identified by value, within the subject alternate name extension:</p>
 * <pre>
 *     SubjectAltName ::= GeneralNames
 *     GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName
 *     GeneralName ::= CHOICE {
 *       otherName                       [0]     OtherNameElement,
 *       rfc822Name                      [1]     StringElement,
 *       dNSName                         [2]     StringElement,
 *       x400Address                     [3]     ANY,
 *       directoryName                   [4]     Name,
 *       ediPartyName                    [5]     ANY,
 *       uniformResourceIdentifier       [6]     StringElement,
 *       iPAddress                       [7]     OctetStringElement,
 *       registeredID                    [8]     OBJECT IDENTIFIER}
 * </pre>
 */
class SubjectAltNameEncoder extends Asn1Element {
	String nameValue = "";
	int nameType = 0;
	
	/**
	 * Defaults to context tag [0], otherName, which encode does not support until the tag is
	 * changed.
	 */
	public SubjectAltNameEncoder() {
		tag = 0xa0;
	}

	@Override
	public void encode(Asn1Buffer out) throws PacketException {
		Asn1Buffer buffer = new Asn1Buffer();
		buffer.writeTag(tag);
		// Only the low four bits choose the GeneralName type, so for example 0x82 and 0xa2 both
		// encode as DNS.
		nameType = (tag&0x0f);
		switch(tag&0x0f) {
			case 1: // Email
			case 2: // DNS
			case 6: // URI
				buffer.writeContent(ArrayUtil.encodeString(nameValue));
				break;
			case 7: // IPAddress
				// Only dotted IPv4 with exactly four parts is accepted; each part is masked to a
				// byte, so 256 becomes 0 and a non-numeric part throws NumberFormatException.
				String[] ip = ArrayUtil.split(nameValue, ".");
				if(ip.length != 4) throw new PacketException(nameValue + " not supported");
				byte[] ipBuf = new byte[4];
				ipBuf[0] = (byte)(Integer.parseInt(ip[0])&0xff);
				ipBuf[1] = (byte)(Integer.parseInt(ip[1])&0xff);
				ipBuf[2] = (byte)(Integer.parseInt(ip[2])&0xff);
				ipBuf[3] = (byte)(Integer.parseInt(ip[3])&0xff);
				buffer.writeContent(ipBuf);
				break;
			default:
				throw new PacketException("SubjectAltName:" + tag + " not supported.");
		}		
		out.write(buffer.toByteArray());
	}

	
	@Override
	public int decode(byte[] buf, int offset){
		// At or past the end of the buffer nothing is read and the offset is returned unchanged.
		if(offset >= buf.length) return offset;
		int old_pos = offset;
		Asn1Element obj = null;
		int tag = (readTag(buf, offset)&0x0f);
		nameType = tag;
		switch(tag) {
			case 0:
				obj = new OtherNameElement();
				break;
			case 1: // Email
				obj = new StringElement();
				break;
			case 2: // DNS
				obj = new StringElement();
				break;
			case 6: // URI
				obj = new StringElement();
				break;
			case 7: // IPAddress
				obj = new Asn1OctetString();
				break;
			// Types 3, 4, 5 and 8 are not supported and are reported as such.
			default:
				throw new PacketException("SubjectAltName:" + tag + " not supported.");
		}
		// Rebuilt as a context-specific primitive tag, for example type 2 gives 0x82, whatever
		// constructed bit the input had.
		this.tag = tag + 0x80;
		obj.setTag(readTag(buf, offset));
		
		offset = obj.decode(buf, offset);
		if( !obj.decoded ) {
			// An invalid element returns the starting offset, so the caller sees that nothing was
			// consumed.
			return old_pos;
		}

		// For this otherName OID only, the value is read up to the first zero byte or the end of
		// the content.
		if( tag == 0 && ((OtherNameElement)obj).typeId.oid.equals("1.3.6.1.4.1.311.20.2.3")) {
			byte[] content = ((OtherNameElement)obj).wrappedValue.inner.content;
			int i = 0;
			while(i < content.length && content[i] != 0)
				i++;
			nameValue = ArrayUtil.decodeBytes(content, 0, i);
		}
		else if (tag == 7){
			if(obj.content.length != 4)
				throw new PacketException(446,"Error decoding.");
			nameValue = ((int)obj.content[0]&0xff) + "." + ((int)obj.content[1]&0xff) + "." + ((int)obj.content[2]&0xff) + "." + ((int)obj.content[3]&0xff);
		}
		else
			nameValue = ArrayUtil.decodeString(obj.content);
				
		contentOffset = obj.contentOffset;
		contentLength = obj.contentLength;
		return nextOffset(buf, offset);
	}
	
}
