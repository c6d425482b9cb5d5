package GalraVio;

import java.util.zip.CRC32;

/**
 * CRC-32 of the bytes written so far (the checksum 7z stores); the JDK's CRC32 does the work.
 */
class RunningChecksum extends CRC32 {

    public void updateByte(int b) {
        update(b);
    }
}
