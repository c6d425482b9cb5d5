package GalraVio;

/**
 * Marks a select item that stands for every field of its source (* or table.*).
 */
public interface AllFieldsMarker {
}
