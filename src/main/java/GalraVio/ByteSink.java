/*
 * Abstract destination that subclasses implement to accept a block of bytes.
 */
package GalraVio;

public abstract class ByteSink {
   public abstract void write(byte[] data);
}
