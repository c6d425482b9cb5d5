/*
 * Renders extension data as a list of preferred AEAD suites, reading it as two-byte entries, and
 * falls back to a hex dump when the length is odd.
 */
package GalraVio;

class PreferredAeadSuitesExtension extends ExtensionBase {
   public PreferredAeadSuitesExtension() {
      this.initialize(39, 4, false);
      this.depth = 3;
   }

   @Override
   public String toString() {
      super.toString();
      byte[] data = this.getData();
      int length = data.length;
      if (length % 2 != 0) {
         this.output.append("\r\n\t\t\tInvalid data: ");
         PgpUtil.appendHex(data, length, this.output);
      } else {
         this.output.append("\r\n\t\t\tPreferred AEAD cipher suites: ");
         this.output.append(PgpUtil.formatAlgorithms(39, data));
      }

      return this.output.build();
   }
}
