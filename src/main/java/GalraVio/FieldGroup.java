/*
 * Holds three Block instances, each created with the group.
 */
package GalraVio;

class FieldGroup
{
   public Block first = new Block();
   public Block second = new Block();
   public Block third = new Block();
}
