package GalraVio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations on one kind of storage (HttpFileAccess reads over HTTP): paths, reading, writing,
 * listing and testing entries.
 */
interface FileAccess {
    String getPath(String path) throws IOException;

    long getLastModified(String path2) throws IOException;

    InputStream openRead(String path2, String path, boolean fileOnly) throws IOException;

    OutputStream openWrite(String path2, String path, boolean fileOnly) throws IOException;

    void release(String path);

    DirEntry[] listDir(String path2, String path, String flags) throws IOException, ConversionException;

    boolean exists(String path2, String path) throws IOException, ConversionException;

    String getFileOrDir(String path2, String path) throws IOException, ConversionException;

    String getParentDirName(String path2) throws IOException, ConversionException;
}
