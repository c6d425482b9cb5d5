package GalraVio;

/**
 * Encodes a set of relative distinguished names.
 */
class RdnSequence2 extends Asn1Collection {

    public RdnSequence2() {
        // Name ::= RDNSequence ::= SEQUENCE OF RelativeDistinguishedName, so the tag is 48 (0x30),
        // the constructed SEQUENCE tag, as X500Principal.getEncoded() writes it.
        tag = 48;
    }

    @Override
    public void encode(Asn1Buffer enc) throws PacketException {

        Asn1Buffer content = new Asn1Buffer();
        for (int i = 0; i < elements.size(); i++) {
            // Every element must be a RelativeDistinguishedName. Any other type stops encoding
            // with error 222 before anything is written to enc.
            if (!(elements.get(i) instanceof Rdn)) {
                throw new PacketException(222, "Type validation error in RDNSequence.");
            }

            ((Rdn)elements.get(i)).encode(content);
        }

        // All elements are encoded into a separate buffer first, so the tag is written with the
        // complete content and then copied to enc in one write.
        content.writeTag(tag);
        enc.write(content.toBytes());
    }

    @Override
    protected Asn1Element createElement() {

        return new Rdn();
    }

}
