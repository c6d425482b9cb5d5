/*
 * Holds byte-valued cryptographic fields in accumulators and copies the non-empty ones onto a
 * ByteParameters target, which is then normalized. When end is false, only the key and IV are
 * copied. The single-argument writeTo passes true, which copies all eight readable fields. The
 * count is a separate value that the caller sets, and reset leaves it alone.
 */
package GalraVio;

public class ResponseOptions extends OptionsBase {
   private ByteAccumulator keyBytes;
   private ByteAccumulator ivBytes;
   private ByteAccumulator tagBytes;
   private ByteAccumulator macBytes;
   private ByteAccumulator signature;
   private ByteAccumulator nonce;
   private ByteAccumulator salt;
   private ByteAccumulator digest;
   private ByteAccumulator extra;
   private ByteAccumulator padding;
   private int count;

   public ResponseOptions() {
      this.keyBytes = new ByteAccumulator();
      this.ivBytes = new ByteAccumulator();
      this.tagBytes = new ByteAccumulator();
      this.macBytes = new ByteAccumulator();
      this.signature = new ByteAccumulator();
      this.nonce = new ByteAccumulator();
      this.salt = new ByteAccumulator();
      this.digest = new ByteAccumulator();
      this.extra = new ByteAccumulator();
      this.padding = new ByteAccumulator();
      // Clears every accumulator so that a new instance starts with all fields empty.
      this.reset();
      this.count = 0;
   }

   private byte[] readBytes(ByteAccumulator source) {
      return source.toBytes();
   }

   public byte[] getKeyBytes() {
      return this.readBytes(this.keyBytes);
   }

   public byte[] getIvBytes() {
      return this.readBytes(this.ivBytes);
   }

   public byte[] getMacBytes() {
      return this.readBytes(this.macBytes);
   }

   public byte[] getTagBytes() {
      return this.readBytes(this.tagBytes);
   }

   public byte[] getSignature() {
      return this.readBytes(this.signature);
   }

   public byte[] getNonce() {
      return this.readBytes(this.nonce);
   }

   public byte[] getSalt() {
      return this.readBytes(this.salt);
   }

   public byte[] getDigest() {
      return this.readBytes(this.digest);
   }

   public int getCount() {
      return this.count;
   }

   public void setCount(int i) {
      this.count = i;
   }

   public void writeTo(ByteParameters target) {
      this.writeTo(target, true);
   }

   public void writeTo(ByteParameters target, boolean end) {
      // An empty accumulator leaves the target's existing value untouched rather than clearing it;
      // for example, an empty IV keeps whatever ivBytes the target already held.
      if (this.keyBytes.length() > 0) {
         target.keyBytes = this.getKeyBytes();
      }

      if (this.ivBytes.length() > 0) {
         target.ivBytes = this.getIvBytes();
      }

      // Digest, tag, MAC, signature, nonce and salt are copied only on the final write.
      if (end) {
         if (this.digest.length() > 0) {
            target.digest = this.getDigest();
         }

         if (this.tagBytes.length() > 0) {
            target.tagBytes = this.getTagBytes();
         }

         if (this.macBytes.length() > 0) {
            target.macBytes = this.getMacBytes();
         }

         if (this.signature.length() > 0) {
            target.signature = this.getSignature();
         }

         if (this.nonce.length() > 0) {
            target.nonce = this.getNonce();
         }

         if (this.salt.length() > 0) {
            target.salt = this.getSalt();
         }
      }

      // Normalization runs in both modes, after the copies.
      ParameterUtil.normalize(target);
   }

   public void reset() {
      this.keyBytes.clear();
      this.ivBytes.clear();
      this.tagBytes.clear();
      this.macBytes.clear();
      this.signature.clear();
      this.nonce.clear();
      this.salt.clear();
      this.digest.clear();
      this.extra.clear();
      this.padding.clear();
   }

   /**
    * Checks only the eight fields that writeTo can copy; extra and padding do not count.
    */
   public boolean isEmpty() {
      return this.ivBytes.length() <= 0 && this.keyBytes.length() <= 0 && this.tagBytes.length() <= 0 && this.macBytes.length() <= 0 && this.signature.length() <= 0 && this.nonce.length() <= 0 && this.salt.length() <= 0 && this.digest.length() <= 0;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
