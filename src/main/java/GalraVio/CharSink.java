package GalraVio;

/**
 * Receives the text that a CharDecoder decodes, chunk by chunk.
 */
public interface CharSink {

    void onCharsReceived(char[] buffer, int offset, int length) throws Exception;
}
