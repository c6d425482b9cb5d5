package GalraVio;

/** Base of the record classes (AbstractRecord); it adds no members. */
public abstract class RecordBase {
}
