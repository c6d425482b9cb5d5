package GalraVio;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Decodes bytes to text. An instance decodes a stream that arrives in chunks (a character split
 * between two chunks is kept until the rest arrives) and hands each decoded piece to its CharSink.
 */
class CharDecoder {
    private CharsetDecoder decoder;
    private CharSink sink;
    private ByteBuffer pending = ByteBuffer.allocate(0);

    public CharDecoder(String charset, CharSink sink) {
        this.decoder = Charset.forName(charset).newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        this.sink = sink;
    }

    /**
     * Text of len bytes of data from off, read as UTF-8.
     */
    public static String decode(byte[] data, int off, int len) {
        return new String(data, off, len, StandardCharsets.UTF_8);
    }

    /** Decodes len bytes of data from off, after any bytes left over from the last call. */
    public void write(byte[] data, int off, int len) throws Exception {
        ByteBuffer in = ByteBuffer.allocate(pending.remaining() + len);
        in.put(pending).put(data, off, len).flip();
        decodeFrom(in, false);
    }

    /** Decodes what is left; with end set, an incomplete character at the end is replaced. */
    public void flush(boolean end) throws Exception {
        decodeFrom(pending, end);
        if (end) {
            CharBuffer out = CharBuffer.allocate(16);
            decoder.flush(out);
            out.flip();
            if (out.hasRemaining()) {
                sink.onCharsReceived(out.array(), 0, out.remaining());
            }
            decoder.reset();
        }
    }

    private void decodeFrom(ByteBuffer in, boolean end) throws Exception {
        CharBuffer out = CharBuffer.allocate(in.remaining() + 16);
        decoder.decode(in, out, end);
        pending = ByteBuffer.allocate(in.remaining());
        pending.put(in).flip();
        out.flip();
        if (out.hasRemaining()) {
            sink.onCharsReceived(out.array(), 0, out.remaining());
        }
    }
}
