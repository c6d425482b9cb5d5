package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import org.junit.jupiter.api.Test;

/**
 * Default sizes per data type (ParamLimits) and the type precedence table (JdbcErrorCodes).
 */
class TypeSizesTest {

	@Test
	void sizesPerDataType() {
		ParamLimits limits = new ParamLimits(null);
		assertSame(ParamLimits.class, TypeLimits.defaults.getClass());
		assertEquals(11, limits.limit(Types.INTEGER, -1, 0, null, false));
		assertEquals(29, limits.limit(Types.TIMESTAMP, -1, 0, null, false));
		assertEquals(40, limits.limit(Types.DECIMAL, 10, 0, null, false));
		assertEquals(10, limits.defaultSize(Types.INTEGER));
		assertEquals(0, limits.defaultSize(Types.CHAR));
		assertEquals(3, limits.precision(Types.TIME));
		// unlisted types pass the requested value through
		assertEquals(77, limits.limit(Types.CLOB, 77, 0, null, true));
	}

	@Test
	void lengthRules() {
		ParamLimits limits = new ParamLimits(null);
		// no length given: 2000
		assertEquals(2000, limits.limit(Types.VARCHAR, -1, 0, null, true));
		assertEquals(2000, limits.limit(Types.BINARY, -1, 0, null, false));
		// configured values apply only inside their range, caps only where set
		limits.maxCharacterLength = 100;
		assertEquals(100, limits.limit(Types.VARCHAR, 500, 0, null, true));
		assertEquals(500, limits.limit(Types.VARCHAR, 500, 0, null, false));
		limits.defaultBinaryLength = 50;
		limits.maxBinaryLength = 300;
		assertEquals(50, limits.limit(Types.BINARY, -1, 0, null, false));
		assertEquals(300, limits.limit(Types.BINARY, 900, 0, null, false));
		limits.maxTimestampLength = 23;
		assertEquals(23, limits.limit(Types.TIMESTAMP, -1, 0, null, false));
		limits.maxTimestampLength = 30;
		assertEquals(29, limits.limit(Types.TIMESTAMP, -1, 0, null, false));
	}

	@Test
	void typePrecedence() {
		// DATE ranks before DOUBLE, DOUBLE before INTEGER, INTEGER before VARCHAR
		assertTrue(JdbcErrorCodes.matchesCode(Types.DOUBLE, Types.DATE));
		assertFalse(JdbcErrorCodes.matchesCode(Types.DATE, Types.DOUBLE));
		assertTrue(JdbcErrorCodes.matchesCode(Types.VARCHAR, Types.INTEGER));
		assertFalse(JdbcErrorCodes.matchesCode(Types.INTEGER, Types.INTEGER));
		// a code missing from the table never ranks before another
		assertFalse(JdbcErrorCodes.matchesCode(Types.VARCHAR, Types.CLOB));
	}
}
