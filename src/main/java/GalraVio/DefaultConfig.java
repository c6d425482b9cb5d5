/*
 * Presets the base configuration with configure(4, 5, false) and depth 3.
 */
package GalraVio;

class DefaultConfig extends ExtensionBase {
   public DefaultConfig() {
      this.configure(4, 5, false);
      this.depth = 3;
   }
}
