package GalraVio;

/** A running checksum over bytes (the shape of java.util.zip.Checksum that Adler32Checksum fills). */
public interface ChecksumAlgorithm {

    void update(byte[] buf, int offset, int len);

    long getValue();
}
