package GalraVio;

/**
 * Encodes a set of relative distinguished names.
 */
class RdnSequence2 extends Asn1Sequence {

    public RdnSequence2() {
        // Tag 49 is 0x31, the ASN.1 constructed SET tag.
        tag = 49;
    }

    @Override
    public void encode(Encoder enc) throws PacketException {

        Encoder content = new Encoder();
        for (int i = 0; i < elements.size(); i++) {
            // Every element must be a RelativeDistinguishedName. Any other type stops encoding
            // with error 222 before anything is written to enc.
            if (!(elements.get(i) instanceof RelativeDistinguishedName)) {
                throw new PacketException(222, "Type validation error in RDNSequence.");
            }

            ((RelativeDistinguishedName)elements.get(i)).encode(content);
        }

        // All elements are encoded into a separate buffer first, so the tag is written with the
        // complete content and then copied to enc in one write.
        content.writeTag(tag);
        enc.write(content.toBytes());
    }

    @Override
    protected Asn1Object createElement() {

        return new RelativeDistinguishedName();
    }

}
