package GalraVio;

/**
 * 
 * Abstract base for record classes.
 *
 */
public abstract class AbstractRecord extends RecordBase
{
}
