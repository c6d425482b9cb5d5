package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class WildcardMatcherTest {

    @Test
    void matchesLikeTheJdkGlobMatcher() {
        String[] patterns = {"*", "a*", "*.txt", "a?c", "[abc]x", "[a-c]*", "*[0-9]", "\\*x", "a\\?b",
                "??*", "*a*b*", "[x-z]?[0-9]", "a*c*e", "*.[ch]", "[ac-e]z"};
        String[] names = {"a", "abc", "x.txt", "bx", "dx", "b9", "file7", "*x", "ax", "a?b", "axb",
                "acde", "main.c", "main.h", "main.o", "z1", "y-5", "dz", "bz", "ace"};
        for (String p : patterns) {
            var glob = FileSystems.getDefault().getPathMatcher("glob:" + p);
            for (String n : names) {
                assertEquals(glob.matches(Path.of(n)), WildcardMatcher.wildcardMatch(n, p), p + " on " + n);
            }
        }
    }

    @Test
    void caseInsensitiveOnlyWhenAsked() {
        assertFalse(WildcardMatcher.wildcardMatch("README.TXT", "readme.*"));
        assertTrue(WildcardMatcher.wildcardMatch("README.TXT", "readme.*", true));
        // inside [...] too, as python's fnmatch on a case-folding system
        assertTrue(WildcardMatcher.wildcardMatch("B1.txt", "[a-c]*.txt", true));
        assertTrue(WildcardMatcher.wildcardMatch("bx", "[ABC]x", true));
        assertFalse(WildcardMatcher.wildcardMatch("D1.txt", "[a-c]*.txt", true));
        assertFalse(WildcardMatcher.wildcardMatch("a", "a\\"));
    }
}
