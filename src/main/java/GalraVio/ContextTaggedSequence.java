package GalraVio;

/**
 * Sequence of the context-tagged elements [0], [1] and [2]. Elements [0] and
 * [1] are left out of the encoding while they hold the SHA-1 identifier.
 */
class ContextTaggedSequence extends Asn1Element {

    // Instance Variables
    AlgorithmId algorithm = new AlgorithmId();
    WrappedAlgorithmId publicKey = new WrappedAlgorithmId();
    AlgorithmId data = new AlgorithmId();

    /**
     * Default constructor
     */
    public ContextTaggedSequence() {
        tag = 0x30;
        // The default is the SHA-1 identifier, so a new sequence encodes only element [2].
        algorithm.oid.text = "1.3.14.3.2.26";
    }

    // The following methods override the Asn1Element class

    @Override
    protected void prepare() {
        // nothing to prepare
    }

    /**
     * Decode the tagged elements.
     *
     * @param rawdata
     * @param startpos
     * @return The position following the decoded data.
     */
    @Override
    protected int decode(byte[] rawdata,
                         int startpos) {
        TaggedElement br;
        // [0]
        if (peekTag(rawdata, startpos) == 0xA0) {
            br = new TaggedElement();
            br.setTag(0xA0);
            startpos = br.read(rawdata, startpos);
            algorithm = new AlgorithmId();
            algorithm.load(br.content);
        }
        // [1]
        if (peekTag(rawdata, startpos) == 0xA1) {
            br = new TaggedElement();
            br.setTag(0xA1);
            startpos = br.read(rawdata, startpos);
            publicKey = new WrappedAlgorithmId();
            publicKey.load(br.content);
        }
        // [2]
        if (peekTag(rawdata, startpos) == 0xA2) {
            br = new TaggedElement();
            br.setTag(0xA2);
            startpos = br.read(rawdata, startpos);
            data = new AlgorithmId();
            data.load(br.content);
        }
        // The flag is set even when none of the optional tags were found.
        decoded = true;
        return startpos;
    }

    /**
     * Encode the tagged elements.
     *
     * @param derbuffer The encoding buffer.
     * @throws PacketException
     */
    @Override
    public void encode(Asn1Buffer derbuffer)
            throws PacketException {
        Asn1Buffer tempbuffer;
        Asn1Buffer main = new Asn1Buffer();
        // [0], only when not SHA-1
        if (!algorithm.oid.text.equals("1.3.14.3.2.26")) {
            tempbuffer = new Asn1Buffer();
            algorithm.encode(tempbuffer);
            tempbuffer.wrapWithTag(0xA0);
            main.append(tempbuffer.toBytes());
        }
        // [1], only when not SHA-1
        if (!publicKey.inner.oid.text.equals("1.3.14.3.2.26")) {
            tempbuffer = new Asn1Buffer();
            publicKey.encode(tempbuffer);
            tempbuffer.wrapWithTag(0xA1);
            main.append(tempbuffer.toBytes());
        }
        // [2]
        tempbuffer = new Asn1Buffer();
        data.encode(tempbuffer);
        tempbuffer.wrapWithTag(0xA2);
        main.append(tempbuffer.toBytes());
        // Wrap the body in the sequence tag.
        main.wrapWithTag(tag);
        derbuffer.append(main.toBytes());
    }

}
