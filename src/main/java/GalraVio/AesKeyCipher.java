/*
 * Runs each block through TripleDesEngine.process with three key schedules loaded from the key's
 * 8-byte slices at offsets 0, 8 and, for a 24-byte key, 16. The constructor fills every schedule
 * and marks both key and IV ready, so blocks can be processed as soon as the object exists.
 */
package GalraVio;

class AesKeyCipher extends BlockCipherBase {
   private int[] roundKeys1 = new int[32];
   private int[] roundKeys2 = new int[32];
   private int[] roundKeys3 = new int[32];

   AesKeyCipher(byte[] key, byte[] iv, int mode, int padding, int unpadding) {
      super(iv, 8, 8, mode, padding, unpadding);
      DesEngine.loadKeyBlock(key, 0, this.roundKeys1);
      DesEngine.loadKeyBlock(key, 8, this.roundKeys2);
      // a 16-byte key reuses the first key schedule as the third
      if (key.length == 24) {
         this.roundKeys3 = new int[32];
         DesEngine.loadKeyBlock(key, 16, this.roundKeys3);
      } else {
         this.roundKeys3 = this.roundKeys1;
      }

      this.keyReady = true;
      super.ivReady = true;
   }

   @Override
   protected void processBlock() throws Exception {
      TripleDesEngine.process(this.block, this.roundKeys1, this.roundKeys2, this.roundKeys3);
   }
}
