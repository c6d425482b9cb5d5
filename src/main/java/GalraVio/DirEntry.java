package GalraVio;

/**
 * An entry of a directory listing (FileAccess.listDir).
 */
class DirEntry {
}
