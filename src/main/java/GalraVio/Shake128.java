/*
 * Reuses the Shake256 implementation with rate 168, block size 256 and hash size 128.
 */
package GalraVio;

public class Shake128 extends Shake256 {
   public Shake128() {
      this.blockSize = 256;
      this.rate = 168;
      this.hashSize = 128;
   }
}
