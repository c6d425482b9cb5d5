package GalraVio;

import java.io.File;
import java.io.IOException;

/**
 * The 7z archive a PageFile reads, opened for reading: the session reads the archive's headers
 * and its packed data through it, and closes it on release.
 */
class PageKey extends RandomAccessSource {

    public PageKey(File archive) throws IOException {
        super(archive);
    }
}
