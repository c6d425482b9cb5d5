package GalraVio;

/**
 * RDN sequence
 */
class RdnSequence extends SequenceBase {
	/**
	 * Constructs RDN sequence
	 */
	public RdnSequence() {
		super();
		// 48 is the ASN.1 SEQUENCE tag with the constructed bit.
		type = 48;
	}
	
	/**
	 * Encode the list of RDNs
	 */
	@Override
	public void encode(Asn1Buffer cont) throws PacketException {
		Asn1Buffer tmp = new Asn1Buffer();
		
		// Every element must be an Rdn; any other element aborts encoding with error 222.
		for (int i=0; i<a.size(); i++) {
			if (!(a.get(i) instanceof Rdn)) {
				throw new PacketException(222,
					"Type validation error in RDNSequence."); //$NON-NLS-1$
			}
			((Rdn)a.get(i)).a(tmp);
		}
		
		tmp.e(type);
		cont.a(tmp.C());
	}
	
	/**
	 * Create new element
	 */
	@Override
	protected Asn1Element createElement() {
		return new Rdn();
	}
}
