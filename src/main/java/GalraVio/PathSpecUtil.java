package GalraVio;

/**
 * Reads path specs.
 */
class PathSpecUtil {

    /** The entries a spec takes: 1 files only ("file", "files"), 2 directories only ("dir", "dirs",
     * "directory", "directories"), 0 both (any other kind, or none). */
    public static int getMatchMode(PathSpec spec) {
        String kind = spec.getKind() == null ? "" : spec.getKind().trim().toLowerCase();
        switch (kind) {
            case "file":
            case "files":
                return 1;
            case "dir":
            case "dirs":
            case "directory":
            case "directories":
                return 2;
            default:
                return 0;
        }
    }
}
