/*
 * Encrypts and decrypts UTF-8 text with a 32-byte AES key and holds the ciphertext in the
 * LookupUtils encoded form. The key comes either from a password padded to 48 bytes, of which the
 * first 32 are kept, or from an encoded key string. The path taken decides which algorithm name is
 * reported.
 */
package GalraVio;

class Aes256PkCipher extends Encryptor {
   private final byte[] key;
   private final AesCipher cipher = new AesCipher();
   private final boolean useNewFormat;

   private Aes256PkCipher(byte[] key, boolean useNewFormat) throws Exception {
      this.key = key;
      this.useNewFormat = useNewFormat;
   }

   public static Aes256PkCipher fromString(String password) throws Exception {
      byte[] padded = Encryptor.padKey(password, 48);
      byte[] keyBytes = new byte[32];
      System.arraycopy(padded, 0, keyBytes, 0, 32);
      return new Aes256PkCipher(keyBytes, false);
   }

   /**
    * A decoded value of at least 32 bytes selects the new format and uses its first 32 bytes. For
    * example, 16 decoded bytes fall through to fromString, which is applied to the encoded text
    * itself.
    */
   public static Aes256PkCipher fromEncoded(String encoded) throws Exception {
      try {
         byte[] decoded = LookupUtils.decode(encoded);
         if(decoded != null && decoded.length >= 32) {
            byte[] keyBytes = new byte[32];
            System.arraycopy(decoded, 0, keyBytes, 0, 32);
            return new Aes256PkCipher(keyBytes, true);
         }
      } catch (Exception e) {
         // not a usable encoded key; derive one from the string instead
      }

      return fromString(encoded);
   }

   @Override
   public String getAlgorithm() {
      return this.useNewFormat?"AES256PKNEW":"AES256PK";
   }

   @Override
   public String encrypt(String text) throws Exception {
      byte[] data = LookupUtils.toBytes(text, "utf-8");
      return LookupUtils.encode(this.cipher.encrypt(this.key, data));
   }

   @Override
   public String decrypt(String text) throws Exception {
      byte[] data = LookupUtils.decode(text);
      return LookupUtils.newString(this.cipher.decrypt(this.key, data), "utf-8");
   }

   @Override
   public void wipe() {
   }
}
