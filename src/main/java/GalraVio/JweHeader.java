package GalraVio;

import java.util.Arrays;
import java.util.Vector;

class JweHeader extends JoseHeader {

    private TextBuffer zipBuffer = new TextBuffer();
    private TextBuffer apuBuffer = new TextBuffer();
    private TextBuffer apvBuffer = new TextBuffer();
    private EcKey ephemeralKey = new EcKey();
    private ByteStore p2sBuffer = new ByteStore();
    private int p2cCount;
    private int algorithmId;
    private int encryptionId;
    private int counter;

    // Constructors

    /**
     * Default constructor - create a new empty header.
     */
    public JweHeader() {
        reset();
    }

    // Public Methods

    /**
     * Get the key encryption algorithm.
     *
     * @return The algorithm name string.
     */
    public String getAlgorithmName() {
        return keyAlgorithmName(algorithmId);
    }

    /**
     * Set the key encryption algorithm.
     *
     * @param value The algorithm id.
     */
    public void setAlgorithmId(int value) {
        algorithmId = value;
    }

    /**
     * Set the "zip" header value.
     *
     * @param value The string value.
     */
    public void setZipBuffer(String value) {
        zipBuffer.setText(value);
    }

    /**
     * Get the "zip" header value.
     *
     * @return The string value.
     */
    public String getZipBuffer() {
        return zipBuffer.getText();
    }

    /**
     * Set the "apu" header value; a value prefixed with "[B64]" is decoded from Base64.
     *
     * @param value The value.
     */
    public void setApuBuffer(String value) {
        decodeIfBase64(value, apuBuffer);
    }

    public String getApuBuffer() {
        return apuBuffer.getText();
    }

    /**
     * Set the "apv" header value; a value prefixed with "[B64]" is decoded from Base64.
     *
     * @param value The value.
     */
    public void setApvBuffer(String value) {
        decodeIfBase64(value, apvBuffer);
    }

    public String getApvBuffer() {
        return apvBuffer.getText();
    }

    /**
     * Write the ephemeral key as a json web key.
     *
     * @param buffer The buffer to write to.
     */
    public void writeEphemeralKey(TextBuffer buffer) {
        writeEcPublicKey(ephemeralKey, buffer, false);
    }

    /**
     * Set the ephemeral public key ("epk"); nothing else sets the key that writeAttributes writes.
     *
     * @param key The key.
     */
    public void setEphemeralKey(EcKey key) {
        ephemeralKey = key;
    }

    /**
     * Set the PBES2 count ("p2c") and salt ("p2s"); nothing else sets the values that
     * writeAttributes writes.
     *
     * @param count The iteration count.
     * @param salt  The salt input.
     */
    public void setPbes2(int count, byte[] salt) {
        p2cCount = count;
        p2sBuffer.setBytes(salt);
    }

    /**
     * Set the content encryption algorithm.
     *
     * @param value The algorithm id.
     */
    public void setEncryptionId(int value) {
        encryptionId = value;
    }

    /**
     * Get the content encryption algorithm.
     *
     * @return The algorithm name string.
     */
    public String getEncryptionName() {
        return contentEncryptionName(encryptionId);
    }

    /**
     * Clear the header and reset any header attributes.
     */
    @Override
    public void reset() {
        super.reset();
        zipBuffer.clear();
        apuBuffer.clear();
        apvBuffer.clear();
        ephemeralKey = new EcKey();
        p2sBuffer.clear();
        p2cCount = 0;
        algorithmId = 0;
        encryptionId = 0;
        counter = 0;
    }

    // Protected Methods

    /**
     * Write the header attributes to the specified vector (used in exporting as a
     * json web token).
     *
     * @param headervec The header vector to write attributes to.
     */
    @Override
    protected void writeAttributes(Vector headervec) {
        String str;
        // The shared buffer is cleared before each use so no earlier attribute's text leaks into
        // the next one.
        TextBuffer doabuf;
        // "alg" - Algorithm
        doabuf = new TextBuffer();
        // "alg" is always written, even when the id is unknown and the name comes back empty.
        addAttribute(headervec, "alg", getAlgorithmName(), 2);
        // "enc" - Encryption Algorithm
        str = getEncryptionName();
        if (!StringChecks.isNullOrEmpty(str))
            addAttribute(headervec, "enc", str, 2);
        // "zip"
        if (zipBuffer.length() > 0) {
            addAttribute(headervec, "zip", zipBuffer.getText(), 2);
        }
        // "epk" - Ephemeral Public Key
        if (!ephemeralKey.isEmpty()) {
            doabuf.clear();
            writeEphemeralKey(doabuf);
            // The key is passed with format 0, unlike the plain strings, because it is already a
            // JSON object.
            addAttribute(headervec, "epk", doabuf.getText(), 0);
        }
        // "apu" as Base64
        if (apuBuffer.length() > 0) {
            doabuf.clear();
            // The "apu" and "apv" buffers hold decoded bytes; they are Base64 encoded again on
            // output.
            Base64Text.encode(apuBuffer.getBytes(), 0, apuBuffer.length(), doabuf);
            addAttribute(headervec, "apu", doabuf.getText(), 2);
        }
        // "apv" as Base64
        if (apvBuffer.length() > 0) {
            doabuf.clear();
            Base64Text.encode(apvBuffer.getBytes(), 0, apvBuffer.length(), doabuf);
            addAttribute(headervec, "apv", doabuf.getText(), 2);
        }
        // "p2c" - PBES2 count
        if (p2cCount > 0) {
            doabuf.clear();
            doabuf.appendNumber(p2cCount);
            // The count goes out with format 3, as a number, while the salt and names use format
            // 2.
            addAttribute(headervec, "p2c", doabuf.getText(), 3);
        }
        // "p2s" - PBES2 salt as Base64
        if (p2sBuffer.length() > 0) {
            doabuf.clear();
            Base64Text.encode(p2sBuffer.getBytes(), 0, p2sBuffer.length(), doabuf);
            addAttribute(headervec, "p2s", doabuf.getText(), 2);
        }
    }

    /**
     * Create a copy of this JweHeader
     *
     * @return A copy of this JweHeader
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy gets its own buffers; the key is shared, but reset gives each header a new one.
        JweHeader copy = (JweHeader) super.clone();
        copy.zipBuffer = new TextBuffer();
        copy.zipBuffer.setText(zipBuffer.getText());
        copy.apuBuffer = new TextBuffer();
        copy.apuBuffer.setBytes(apuBuffer.getBytes());
        copy.apvBuffer = new TextBuffer();
        copy.apvBuffer.setBytes(apvBuffer.getBytes());
        copy.p2sBuffer = new ByteStore();
        if (p2sBuffer.length() > 0)
            copy.p2sBuffer.setBytes(Arrays.copyOf(p2sBuffer.getBytes(), p2sBuffer.length()));
        return copy;
    }

    // Local Methods

    /**
     * Write an EC key as a json web key object.
     *
     * @param key    The key to write.
     * @param buffer The buffer to receive the key.
     */
    public static void writeEcPublicKey(EcKey key,
                                        TextBuffer buffer) {
        writeEcPublicKey(key, buffer, true);
    }

    /**
     * Write an EC key as a json web key object.
     *
     * @param key            The key to write.
     * @param buffer         The buffer to receive the key.
     * @param includePrivate Whether the private part may be written.
     */
    private static void writeEcPublicKey(EcKey key,
                                         TextBuffer buffer,
                                         boolean includePrivate) {
        // The private part "d" is written only when requested and the key is not marked public-only.
        byte[] dBytes;
        String curvename;
        JsonEmitter jweweb;
        // Which curve?
        switch (key.getCurveId()) {
            case 0:
                curvename = "P-256";
                break;
            case 1:
                curvename = "P-384";
                break;
            case 2:
                curvename = "P-521";
                break;
            case 10:
                curvename = "secp256k1";
                break;
            default:
                // Any curve id other than 0, 1, 2 or 10 fails here, before any output is written.
                throw new PacketException(101, "Invalid EC curve.");
        }
        // Create the json web key.
        jweweb = new JsonEmitter(null, new Object());
        jweweb.beginObject();
        jweweb.writeValue("kty", "EC", 2);
        jweweb.writeValue("crv", curvename, 2);
        // Write the x as Base64.
        TextBuffer coordBuffer = new TextBuffer();
        byte[] xBytes = key.getX();
        Base64Text.encode(xBytes, 0, xBytes.length, coordBuffer);
        jweweb.writeValue("x", coordBuffer.getText(), 2);
        // Write the y as Base64.
        byte[] yBytes = key.getY();
        coordBuffer.clear();
        Base64Text.encode(yBytes, 0, yBytes.length, coordBuffer);
        jweweb.writeValue("y", coordBuffer.getText(), 2);
        // Write the d as Base64 (if included in the key).
        if (includePrivate && !key.isPublicOnly()) {
            dBytes = key.getD();
            coordBuffer.clear();
            Base64Text.encode(dBytes, 0, dBytes.length, coordBuffer);
            jweweb.writeValue("d", coordBuffer.getText(), 2);
        }
        jweweb.endObject();
        // Write it to the buffer.
        buffer.append(jweweb.getResult());
    }

    /**
     * Determine the key algorithm name from the algorithm id.
     *
     * @param algoid The algorithm id.
     * @return The algorithm name, or an empty string if unknown.
     */
    private static String keyAlgorithmName(int algoid) {
        switch (algoid) {
            case 7:
                return "ECDH-ES";
            case 8:
                return "ECDH-ES+A128KW";
            case 9:
                return "ECDH-ES+A192KW";
            case 10:
                return "ECDH-ES+A256KW";
            case 3:
                return "A128KW";
            case 4:
                return "A192KW";
            case 5:
                return "A256KW";
            case 6:
                return "dir";
            case 0:
                return "RSA1_5";
            case 1:
                return "RSA-OAEP";
            case 2:
                return "RSA-OAEP-256";
            case 11:
                return "A128GCMKW";
            case 12:
                return "A192GCMKW";
            case 13:
                return "A256GCMKW";
            case 14:
                return "PBES2-HS256+A128KW";
            case 15:
                return "PBES2-HS384+A192KW";
            case 16:
                return "PBES2-HS512+A256KW";
        }
        // Unknown ids give an empty string; the "enc" attribute is skipped when it is empty.
        return "";
    }

    /**
     * Determine the content encryption algorithm name from the algorithm id.
     *
     * @param algoid The algorithm id.
     * @return The algorithm name, or an empty string if unknown.
     */
    private static String contentEncryptionName(int algoid) {
        switch (algoid) {
            case 0:
                return "A128CBC-HS256";
            case 1:
                return "A192CBC-HS384";
            case 2:
                return "A256CBC-HS512";
            case 3:
                return "A128GCM";
            case 4:
                return "A192GCM";
            case 5:
                return "A256GCM";
        }
        return "";
    }

    /**
     * Store the value and, if it is prefixed with "[b64]" or "[B64]", decode the rest from Base64.
     *
     * @param value   The unmodified string value
     * @param decoded The buffer to receive the decoded value
     */
    private static void decodeIfBase64(String value,
                                       TextBuffer decoded) {
        TextBuffer encoded;
        // The raw value is stored first; it is replaced only when one of the two prefixes is
        // present.
        decoded.setText(value);
        if (decoded.startsWith("[b64]") || decoded.startsWith("[B64]")) {
            // Keep the text after the prefix.
            encoded = new TextBuffer();
            // Both prefixes are five characters long, so the Base64 text starts at index 5.
            encoded.setText(decoded.substring(5));
            // Clear contents
            decoded.clear();
            // Read string as a Base64 buffer.
            Base64Text.decode(encoded.getText(), decoded);
        }
    }

}
