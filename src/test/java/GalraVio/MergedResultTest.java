package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Two analysis results merged into one: the merged state, and the parts joined per key. */
class MergedResultTest {

    static final PartKey WHERE = new PartKey() { };
    static final PartKey ORDER = new PartKey() { };

    static AnalysisResult result(CompletionState state, Hashtable<PartKey, List<Object>> parts) {
        return new AnalysisResult() {
            public CompletionState getState() { return state; }
            public List<Object> getList() { return null; }
            public Hashtable<PartKey, List<Object>> getParts() { return parts; }
            public Hashtable<Object, Object> getProperties() { return new Hashtable<>(); }
        };
    }

    @Test
    void partialMergeJoinsPartsFirstBeforeSecond() {
        Hashtable<PartKey, List<Object>> first = new Hashtable<>();
        first.put(WHERE, Arrays.asList("a", "b"));
        Hashtable<PartKey, List<Object>> second = new Hashtable<>();
        second.put(WHERE, Arrays.asList("c"));
        second.put(ORDER, Arrays.asList("x"));

        MergedResult merged = new MergedResult(result(CompletionState.Partial, first),
                result(CompletionState.Partial, second), true, false);

        assertEquals(CompletionState.Partial, merged.getState());
        assertEquals(Arrays.asList("a", "b", "c"), merged.getParts().get(WHERE));
        assertEquals(Arrays.asList("x"), merged.getParts().get(ORDER));
        assertNull(merged.getList());
    }

    @Test
    void noneOnEitherSideIsPartialOnlyWhenAllowed() {
        Hashtable<PartKey, List<Object>> parts = new Hashtable<>();
        parts.put(WHERE, Arrays.asList("a"));
        AnalysisResult none = result(CompletionState.None, null);
        AnalysisResult complete = result(CompletionState.Complete, parts);

        MergedResult allowed = new MergedResult(complete, none, true, false);
        assertEquals(CompletionState.Partial, allowed.getState());
        assertEquals(Arrays.asList("a"), allowed.getParts().get(WHERE));

        assertEquals(CompletionState.None, new MergedResult(complete, none, false, false).getState());
        assertEquals(CompletionState.Complete,
                new MergedResult(result(CompletionState.Partial, null), complete, true, false).getState());
        MergedResult noneOnly = new MergedResult(complete, complete, true, true);
        assertEquals(CompletionState.None, noneOnly.getState());
        assertTrue(noneOnly.getParts().isEmpty());
    }
}
