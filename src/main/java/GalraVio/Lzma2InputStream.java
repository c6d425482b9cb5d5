package GalraVio;

import java.io.InputStream;
import org.tukaani.xz.LZMA2InputStream;

/**
 * A raw LZMA2 stream (no .xz container) with the given dictionary size; XZ for Java decodes it.
 */
class Lzma2InputStream extends LZMA2InputStream {

    public Lzma2InputStream(InputStream in, int dictSize) {
        super(in, dictSize);
    }
}
