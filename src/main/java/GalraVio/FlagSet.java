/*
 * Four public flags; a new set is enabled and visible, neither required nor nullable.
 */
package GalraVio;

class FlagSet {
   public boolean enabled = true;
   public boolean visible = true;
   public boolean required = false;
   public boolean nullable = false;
}
