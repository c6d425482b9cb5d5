package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of path patterns read from "pattern[=target];pattern[=target]...": every pattern is an entry,
 * and a pattern with a target is also a mapping. Patterns use WildcardMatcher's syntax per path segment
 * ('/' or '\' separates segments). find matches the leading segments of a path against each entry in
 * order; the segments left over are the remainder.
 */
class PatternTable {
    private boolean ignoreCase;
    private final List<String> entries = new ArrayList<String>();
    private final List<String> mappingPatterns = new ArrayList<String>();
    private final List<String> mappingTargets = new ArrayList<String>();
    private final List<String[]> compiled = new ArrayList<String[]>();
    private String remainder;

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public void parse(String spec) {
        entries.clear();
        mappingPatterns.clear();
        mappingTargets.clear();
        for (String item : LookupUtils.split(spec, ';')) {
            int eq = item.indexOf('=');
            String pattern = (eq < 0 ? item : item.substring(0, eq)).trim();
            if (pattern.length() == 0) {
                continue;
            }
            entries.add(pattern);
            if (eq >= 0) {
                mappingPatterns.add(pattern);
                mappingTargets.add(item.substring(eq + 1).trim());
            }
        }
    }

    /** Splits each entry into its segments. */
    public void compile() {
        compiled.clear();
        for (String entry : entries) {
            compiled.add(segments(entry));
        }
    }

    private static String[] segments(String path) {
        return LookupUtils.split(path.replace('\\', '/'), '/');
    }

    /** Whether the leading segments of key match an entry; the first entry that matches sets the remainder. */
    public boolean find(String key) {
        remainder = null;
        String[] keySegments = segments(key);
        for (String[] pattern : compiled) {
            if (keySegments.length < pattern.length) {
                continue;
            }
            boolean all = true;
            for (int i = 0; i < pattern.length && all; i++) {
                all = WildcardMatcher.wildcardMatch(keySegments[i], pattern[i], ignoreCase);
            }
            if (all) {
                StringBuilder rest = new StringBuilder();
                for (int i = pattern.length; i < keySegments.length; i++) {
                    rest.append(rest.length() > 0 ? "/" : "").append(keySegments[i]);
                }
                remainder = rest.toString();
                return true;
            }
        }
        return false;
    }

    /** The segments of the last found key below the entry it matched, joined by '/'. */
    public String getRemainder() {
        return remainder;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public String entryAt(int i) {
        return entries.get(i);
    }

    public int getMappingCount() {
        return mappingPatterns.size();
    }

    public String getMappingPattern(int i) {
        return mappingPatterns.get(i);
    }

    public String getMappingTarget(int i) {
        return mappingTargets.get(i);
    }
}
