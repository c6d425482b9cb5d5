/*
 * Holds a left and a right Operand set by the constructor; no method reassigns them.
 */
package GalraVio;

/**
 * Holds two Operand objects. 
 */
class ObjectPair
{
  private Operand left;
  private Operand right;
  
  public ObjectPair(Operand theLeft, Operand theRight)
  {
    left = theLeft;
    right = theRight;
  }
  
  public Operand getLeft()
  {
    return left;
  }
  
  public Operand getRight()
  {
    return right;
  }
}
