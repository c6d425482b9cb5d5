/*
 * Path filter that matches keys against a case-insensitive PatternTable that initMatcher builds.
 * The mode comes from the PathSpec. In modes 0 and 1, lookup first tries the table's
 * pattern-to-target mappings; in modes 0 and 2 it falls back to the base lookup when that gives
 * nothing.
 */
package GalraVio;

class WildcardFilter extends PathFilterBase {
    private int mode;
    private PatternTable matcher;

    public WildcardFilter(ConnectionContext connection, int fc, PathSpec path) throws Exception {
        super(connection, fc, path);
        this.mode = PathSpecUtil.getMatchMode(path);
    }

    private boolean acceptsFiles() {
        return this.mode == 1 || this.mode == 0;
    }

    private boolean acceptsDirs() {
        return this.mode == 2 || this.mode == 0;
    }

    /**
     * Returns the target of the first mapping, in table order, whose pattern matches, or null.
     */
    private String findMapped(String pVal) {
        for(int i = 0; i < this.matcher.getMappingCount(); ++i) {
            if(LookupUtils.matchesPattern(pVal, this.matcher.getMappingPattern(i))) {
                return this.matcher.getMappingTarget(i);
            }
        }

        return null;
    }

    @Override
    protected String normalizePath(String pVal) {
        return LookupUtils.isEmpty(pVal) ? "/*/*" : pVal;
    }

    @Override
    protected void clearMatcher(boolean reuse) throws Exception {
        // The matcher is dropped only when reuse is true; otherwise it is kept.
        if(reuse) {
            this.matcher = null;
        }

    }

    @Override
    protected boolean matches(String key, int searchMode) {
        // Without a matcher nothing matches.
        return this.matcher != null && this.matcher.find(this.buildKey(key, searchMode, true));
    }

    @Override
    protected String getSuffix(String searchKey) throws Exception {
        // The remainder is read right after a successful find and is null when find fails.
        return this.matcher.find(searchKey)?this.matcher.getRemainder():null;
    }

    @Override
    protected int size() {
        return this.matcher.getEntryCount();
    }

    @Override
    protected String getEntry(int i) {
        return this.matcher.entryAt(i);
    }

    @Override
    protected boolean[] initMatcher(String v, String attrs) {
        this.matcher = new PatternTable();
        this.matcher.setIgnoreCase(true);
        String ident = v;
        this.matcher.parse(ident);
        this.matcher.compile();
        // Attributes ending in "]" mark a directory; the first flag is the negation of that, and
        // the second is always false.
        boolean isDir = attrs.trim().endsWith("]");
        return new boolean[]{!isDir, false};
    }

    @Override
    protected String lookup(String path) {
        if(this.matcher == null) {
            return null;
        } else {
            String lookupReturn = null;
            if(this.acceptsFiles()) {
                lookupReturn = this.findMapped(path);
            }

            // The base lookup runs only when the mapping step gave an empty result.
            if(LookupUtils.isEmpty(lookupReturn) && this.acceptsDirs()) {
                lookupReturn = super.lookup(path);
            }

            return lookupReturn;
        }
    }
}
