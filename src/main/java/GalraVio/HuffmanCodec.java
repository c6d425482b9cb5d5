package GalraVio;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.eclipse.jetty.http.compression.HuffmanDecoder;
import org.eclipse.jetty.http.compression.HuffmanEncoder;

/**
 * The static Huffman code of HPACK (RFC 7541 Appendix B), which QPACK also uses; Jetty's coder does
 * the work. Strings travel as their UTF-8 bytes.
 */
final class HuffmanCodec {

    private HuffmanCodec() {
    }

    public static byte[] encode(String s) {
        String octets = new String(s.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        ByteBuffer buf = ByteBuffer.allocate(HuffmanEncoder.octetsNeeded(octets));
        HuffmanEncoder.encode(buf, octets);
        return buf.array();
    }

    public static String decode(byte[] data) {
        try {
            HuffmanDecoder decoder = new HuffmanDecoder();
            decoder.setLength(data.length);
            String octets = decoder.decode(ByteBuffer.wrap(data));
            return new String(octets.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new PacketException(512, "Invalid Huffman-coded string: " + e.getMessage());
        }
    }
}
