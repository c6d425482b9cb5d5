package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the paths of a connection's file listing by a PathSpec: open builds the subclass's matcher
 * from the spec, accepts tells whether a file or directory path is taken, map gives the target a path
 * maps to, and suffix the part of a path below the entry that takes it.
 */
abstract class PathFilterBase {
    public static final int SEARCH_FILE = 1;
    public static final int SEARCH_DIR = 2;

    protected final ConnectionContext context;
    protected final int flags;
    protected final PathSpec spec;

    protected PathFilterBase(ConnectionContext context, int flags, PathSpec spec) throws Exception {
        this.context = context;
        this.flags = flags;
        this.spec = spec;
    }

    /** Builds the matcher from the spec's pattern and attributes and returns the flags it gives. */
    public boolean[] open() throws Exception {
        clearMatcher(true);
        return initMatcher(normalizePath(spec.getPattern()), spec.getAttributes() == null ? "" : spec.getAttributes());
    }

    public boolean accepts(String path, boolean directory) {
        return matches(path, directory ? SEARCH_DIR : SEARCH_FILE);
    }

    public String map(String path) {
        return lookup(path);
    }

    public String suffix(String path) throws Exception {
        return getSuffix(buildKey(path, SEARCH_FILE, true));
    }

    public List<String> entries() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < size(); i++) {
            list.add(getEntry(i));
        }
        return list;
    }

    /**
     * The search key of a path: with normalize, '\' becomes '/' and the key starts with '/'; a directory
     * key ends with '/'.
     */
    protected String buildKey(String key, int searchMode, boolean normalize) {
        String k = key == null ? "" : key;
        if (normalize) {
            k = k.replace('\\', '/');
            if (!k.startsWith("/")) {
                k = "/" + k;
            }
        }
        if (searchMode == SEARCH_DIR && !k.endsWith("/")) {
            k = k + "/";
        }
        return k;
    }

    /** A directory the matcher takes maps to its own key. */
    protected String lookup(String path) {
        return matches(path, SEARCH_DIR) ? buildKey(path, SEARCH_DIR, true) : null;
    }

    protected abstract String normalizePath(String pVal);

    protected abstract void clearMatcher(boolean reuse) throws Exception;

    protected abstract boolean matches(String key, int searchMode);

    protected abstract String getSuffix(String searchKey) throws Exception;

    protected abstract int size();

    protected abstract String getEntry(int i);

    protected abstract boolean[] initMatcher(String v, String attrs);
}
