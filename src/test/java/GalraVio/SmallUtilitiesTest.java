package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class SmallUtilitiesTest {

    @Test
    void uniqueListKeepsFirstOfEachKeyIgnoringCase() {
        UniqueList<Integer> list = new UniqueList<>();
        list.addIfAbsent("Name", 1);
        list.addIfAbsent("NAME", 2);
        list.addIfAbsent("other", 3);
        assertEquals(List.of(1, 3), list.getItems());
    }

    @Test
    void stringInternerReturnsOneInstancePerText() {
        StringInterner interner = new StringInterner();
        StringBuilder sb = new StringBuilder("abc");
        String first = interner.intern(sb);
        sb.append('d');
        assertEquals("abc", first);
        assertSame(first, interner.intern(new StringBuilder("abc")));
        assertEquals("abcd", interner.intern(sb));
    }

    @Test
    void intStackGrowsAndPopsInReverse() {
        IntStack stack = new IntStack();
        for (int i = 0; i < 40; i++) {
            stack.push(i);
        }
        assertEquals(40, stack.size());
        assertEquals(39, stack.peek());
        for (int i = 39; i >= 0; i--) {
            assertEquals(i, stack.pop());
        }
        assertEquals(0, stack.size());
    }

    @Test
    void iteratorCursorStepsThroughAndKeepsTheLast() {
        IteratorCursor cursor = new IteratorCursor(List.of("x", "y").iterator());
        assertNull(cursor.current());
        assertTrue(cursor.next());
        assertEquals("x", cursor.current());
        assertTrue(cursor.next());
        assertFalse(cursor.next());
        assertEquals("y", cursor.current());
    }

    @Test
    void uniqueIdsAreHexAndDiffer() {
        String a = UniqueIdGenerator.newRandomId();
        String b = UniqueIdGenerator.newRandomId();
        assertTrue(a.matches("[0-9a-f]{1,8}"), a);
        assertNotEquals(a, b);
    }

    @Test
    void fieldFlagsFillUnsetGroupsAndRejectConflicts() {
        FieldFlags flags = FieldFlags.parseNull("readasempty, IgnoreInUpdate");
        assertEquals("IGNOREINUPDATE", flags.updateName());
        assertEquals("INSERTASNULL", flags.insertName());
        assertSame(FieldFlags.allNull, FieldFlags.parseNull(""));
        // two update flags at once: the whole string is rejected
        assertSame(FieldFlags.allEmpty, FieldFlags.parseEmpty("UPDATETONULL,UPDATETOEMPTY"));
        assertEquals("UPDATETOEMPTY", FieldFlags.parseEmpty("insertasnull").updateName());
    }

    @Test
    void bytesTextIsTheTextOfTheFirstLengthBytes() {
        assertEquals("h\u00e9llo", new BytesText("h\u00e9llo!".getBytes(java.nio.charset.StandardCharsets.UTF_8), 6).toString());
    }
}
