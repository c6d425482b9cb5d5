/*
 * Buffer extension preset through configure(3, 6, false), with depth fixed at 3.
 */
package GalraVio;

class BoundedBuffer extends ExtensionBase
{
    public BoundedBuffer()
    {
        configure(3, 6, false);
        depth = 3;
    }
}
