package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ResponseOptionsTest {

    @Test
    void emptyFieldsLeaveTheTargetAndNullsBecomeEmpty() throws Exception {
        ResponseOptions options = new ResponseOptions();
        assertTrue(options.isEmpty());
        ByteParameters target = new ByteParameters();
        target.keyBytes = new byte[] {1, 2};
        options.writeTo(target, false);
        assertArrayEquals(new byte[] {1, 2}, target.keyBytes);
        assertNotNull(target.digest);
        assertEquals(0, target.digest.length);
        assertEquals(0, target.salt.length);
    }
}
