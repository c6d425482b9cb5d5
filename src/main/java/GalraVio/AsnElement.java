package GalraVio;

import java.util.Vector;

/**
 * Base class of the elements read from a tagged element stream; the type
 * number selects the derived class that decodes the body.
 */
class AsnElement {

    // Instance Variables

    /**
     * The element type.
     */
    protected int type;

    // Constructors

    /**
     * Construct an element with no type.
     */
    public AsnElement() {
        // A type of -1 means the element was never created through createForType.
        type = -1;
    }

    // Public Methods

    /**
     * Return the element type.
     *
     * @return The element type.
     */
    public int getType() {
        return type;
    }

    /**
     * @return True if the data is valid for this item.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Decode the body of this element.
     *
     * @param buffer The buffer to read from.
     */
    public void decodeBody(VarIntBuffer buffer) {
    }

    /**
     * Encode the body of this element.
     *
     * @param buffer The buffer to receive the formatted data
     */
    public void encodeBody(VarIntBuffer buffer) {
    }

    /**
     * Get the encoded length of this item.
     *
     * @return Length of the encoded body
     */
    public int encodedLength() {
        VarIntBuffer buffer = new VarIntBuffer();
        encodeBody(buffer);
        return buffer.size();
    }

    // Static Methods

    /**
     * Create a new element of the specified type.
     *
     * @param type The element type.
     * @return A derived object corresponding to the specified type.
     */
    public static AsnElement createForType(int type) {
        AsnElement eletemp = null;

        // Several tags share one class: 2 and 3, 8 to 15, 18 and 19, and 22 and 23.
        switch (type) {
            case 0:
                eletemp = new PaddingFrame();
                break;
            case 1:
                eletemp = new PingFrame();
                break;
            case 2:
                eletemp = new AckFrame();
                break;
            case 3:
                eletemp = new AckFrame();
                break;
            case 4:
                eletemp = new ResetStreamFrame();
                break;
            case 5:
                eletemp = new StopSendingFrame();
                break;
            case 6:
                eletemp = new CryptoFrame();
                break;
            case 7:
                eletemp = new NewTokenFrame();
                break;
            case 8:
                eletemp = new StreamFrame();
                break;
            case 9:
                eletemp = new StreamFrame();
                break;
            case 10:
                eletemp = new StreamFrame();
                break;
            case 11:
                eletemp = new StreamFrame();
                break;
            case 12:
                eletemp = new StreamFrame();
                break;
            case 13:
                eletemp = new StreamFrame();
                break;
            case 14:
                eletemp = new StreamFrame();
                break;
            case 15:
                eletemp = new StreamFrame();
                break;
            case 16:
                eletemp = new MaxDataFrame();
                break;
            case 17:
                eletemp = new MaxStreamDataFrame();
                break;
            case 18:
                eletemp = new MaxStreamsFrame();
                break;
            case 19:
                eletemp = new MaxStreamsFrame();
                break;
            case 20:
                eletemp = new DataBlockedFrame();
                break;
            case 21:
                eletemp = new StreamDataBlockedFrame();
                break;
            case 22:
                eletemp = new StreamsBlockedFrame();
                break;
            case 23:
                eletemp = new StreamsBlockedFrame();
                break;
            case 24:
                eletemp = new NewConnectionIdFrame();
                break;
            case 25:
                eletemp = new RetireConnectionIdFrame();
                break;
            case 26:
                eletemp = new PathChallengeFrame();
                break;
            case 27:
                eletemp = new PathResponseFrame();
                break;
            case 28:
                eletemp = new ConnectionCloseFrame(28);
                break;
            case 29:
                eletemp = new ConnectionCloseFrame(29);
                break;
            case 30:
                eletemp = new HandshakeDoneFrame();
                break;
            default:
                // Unknown tags get the base class, whose decodeBody reads nothing.
                eletemp = new AsnElement();
                break;
        }
        // The actual tag is kept, so elements that share a class can still be told apart.
        eletemp.type = type;
        return eletemp;
    }

    /**
     * Decode all elements of the buffer.
     *
     * @param textbuf encoded stream
     * @return Vector of AsnElement objects.
     */
    public static Vector parseAll(byte[] textbuf) {
        AsnElement element;
        int type;
        Vector vector = new Vector();
        VarIntBuffer vih = new VarIntBuffer(textbuf);

        // The loop reads elements until the buffer is empty; each element must consume its own
        // body, or the loop will not move forward.
        while (vih.remaining() > 0) {
            type = vih.readTag();
            element = createForType(type);
            // The element knows how to decode the body.
            element.decodeBody(vih);
            vector.add(element);
        }
        return vector;
    }

}
