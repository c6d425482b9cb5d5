package GalraVio;

/**
 * Presets block size 256, rate 168 bytes and a 128-bit digest for the base digest.
 */
public class DefaultSizes extends Sha3_512 {
   public DefaultSizes() {
      this.blockSize = 256;
      this.rate = 168;
      this.hashSize = 128;
   }
}
