package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class WildcardFilterTest {
    private static final String SPEC = "/data/*.csv=sales;/data/*=data;/archive/*/*";

    @Test
    void mapsPathsByTheFirstMatchingPattern() throws Exception {
        WildcardFilter filter = new WildcardFilter(null, 0, new PathSpec(SPEC, "", ""));
        // Nothing matches before the matcher is built.
        assertFalse(filter.accepts("/data/a.csv", false));
        assertNull(filter.map("/data/a.csv"));

        assertArrayEquals(new boolean[] {true, false}, filter.open());
        assertEquals(List.of("/data/*.csv", "/data/*", "/archive/*/*"), filter.entries());
        // Mapping order sets priority, and case is ignored.
        assertEquals("sales", filter.map("/DATA/June.CSV"));
        assertEquals("data", filter.map("/data/june.txt"));
        // No mapping: a directory that an entry takes maps to its own key.
        assertEquals("/archive/2020/q1/", filter.map("archive\\2020\\q1"));
        assertNull(filter.map("/other/x.csv"));
        assertTrue(filter.accepts("/archive/2020/q1/x.csv", false));
        assertFalse(filter.accepts("/archive/2020", false));
        assertEquals("x.csv", filter.suffix("/archive/2020/q1/x.csv"));
        assertEquals("q1", filter.suffix("/data/2020/q1"));
    }

    @Test
    void theKindOfEntriesLimitsTheLookup() throws Exception {
        WildcardFilter files = new WildcardFilter(null, 0, new PathSpec(SPEC, "", "files"));
        files.open();
        assertEquals("sales", files.map("/data/a.csv"));
        assertNull(files.map("/archive/2020/q1"));

        WildcardFilter dirs = new WildcardFilter(null, 0, new PathSpec(SPEC, "[dir]", "directories"));
        assertArrayEquals(new boolean[] {false, false}, dirs.open());
        // Mappings are for files: a directory spec maps the path to itself.
        assertEquals("/data/a.csv/", dirs.map("/data/a.csv"));

        // An empty pattern takes the paths two levels deep.
        WildcardFilter any = new WildcardFilter(null, 0, new PathSpec("", "", ""));
        any.open();
        assertEquals(List.of("/*/*"), any.entries());
        assertTrue(any.accepts("/a/b", false));
        assertFalse(any.accepts("/a", false));
    }
}
