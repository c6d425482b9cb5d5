package GalraVio;

class DefaultSettings extends ExtensionBase {
   public DefaultSettings() {
      this.setup(2, 2, false);
      // Depth is set after setup, so this value takes precedence over anything setup assigns to it.
      this.depth = 3;
   }
}
