package GalraVio;

/**
 * An entry of a directory listing (FileAccess.listDir2).
 */
class DirEntry {
}
