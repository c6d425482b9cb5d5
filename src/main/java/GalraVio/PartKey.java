package GalraVio;

/**
 * Key under which an analysis result keeps the list of parts it could only partly answer.
 */
interface PartKey {
}
