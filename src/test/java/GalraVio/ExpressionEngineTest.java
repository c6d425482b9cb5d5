package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Select-list expressions parsed from SQL (SqlParser), built into the engine's nodes (ExpressionFactory)
 * and evaluated per row: ABS, CASE, AVG and the result types the nodes compute.
 */
class ExpressionEngineTest {

    private final EvalContext ctx = new EvalContext();
    private final FieldList fields = new FieldList();

    ExpressionEngineTest() {
        fields.add(new FieldInfo("AMOUNT", Types.DECIMAL, 14));
        fields.add(new FieldInfo("QTY", Types.INTEGER, 10));
        fields.add(new FieldInfo("NAME", Types.VARCHAR, 40));
    }

    private SqlExpression item(String selectList) throws Exception {
        QueryStatement s = SqlParser.parse("SELECT " + selectList + " FROM CUSTOMER");
        return new ExpressionFactory(ctx, fields).build(s.getColumns().get(0));
    }

    private static MapRow row(Object amount, Object qty, String name) {
        return new MapRow().put("AMOUNT", amount).put("QTY", qty).put("NAME", name);
    }

    @Test
    void absKeepsTheArgumentType() throws Exception {
        SqlExpression abs = item("ABS(AMOUNT) AS A");
        assertEquals(new BigDecimal("12.50"), abs.evaluate(ctx, row(new BigDecimal("-12.50"), 1, "x")));
        assertEquals(Types.DECIMAL, abs.getType(ctx).type);
        SqlExpression absInt = item("ABS(QTY)");
        assertEquals(7, absInt.evaluate(ctx, row(null, -7, "x")));
        assertEquals(Types.INTEGER, absInt.getType(ctx).type);
        assertNull(absInt.evaluate(ctx, row(null, null, "x")));
        assertThrows(ConversionException.class, () -> item("ABS()").getType(ctx));
    }

    @Test
    void simpleAndSearchedCase() throws Exception {
        SqlExpression simple = item("CASE NAME WHEN 'acme' THEN 'A' WHEN 'bolt' THEN 'B' ELSE 'Z' END");
        assertEquals("A", simple.evaluate(ctx, row(null, 1, "ACME")));
        assertEquals("Z", simple.evaluate(ctx, row(null, 1, "other")));
        // a null operand matches no WHEN
        assertEquals("Z", simple.evaluate(ctx, row(null, 1, null)));

        SqlExpression searched = item("CASE WHEN AMOUNT > 100 THEN 1 WHEN AMOUNT > 10 THEN 2.5 END AS BAND");
        // the result type is the WHEN type that ranks first: DECIMAL over INTEGER
        assertEquals(Types.DECIMAL, searched.getType(ctx).type);
        assertEquals(0, new BigDecimal("1").compareTo((BigDecimal) searched.evaluate(ctx, row(150, 1, "x"))));
        assertEquals(new BigDecimal("2.5"), searched.evaluate(ctx, row(50, 1, "x")));
        // no match and no ELSE: null
        assertNull(searched.evaluate(ctx, row(5, 1, "x")));
        assertFalse(searched.isConstant());
    }

    @Test
    void averageOverRowsAndItsType() throws Exception {
        AggregateFunction avgQty = (AggregateFunction) item("AVG(QTY)");
        assertEquals(Types.DOUBLE, avgQty.getType(ctx).type);
        List<MapRow> rows = Arrays.asList(row(new BigDecimal("1.10"), 1, "a"), row(new BigDecimal("2.20"), 2, "b"),
                row(null, null, "c"));
        assertEquals(1.5, avgQty.aggregate(ctx, rows));
        AggregateFunction avgAmount = (AggregateFunction) item("AVG(AMOUNT)");
        assertEquals(Types.DECIMAL, avgAmount.getType(ctx).type);
        assertEquals(0, new BigDecimal("1.65").compareTo((BigDecimal) avgAmount.aggregate(ctx, rows)));
        assertNull(avgAmount.aggregate(ctx, rows.subList(2, 3)));
        assertThrows(ConversionException.class, () -> avgQty.evaluate(ctx, rows.get(0)));
    }

    @Test
    void castResultTypes() throws Exception {
        TypeInfo varchar = item("CAST(QTY AS VARCHAR(20))").getType(ctx);
        assertEquals(Types.VARCHAR, varchar.type);
        assertEquals(20, varchar.precision);
        TypeInfo decimal = item("CAST(AMOUNT AS DECIMAL, 10, 2)").getType(ctx);
        assertEquals(Types.DECIMAL, decimal.type);
        assertEquals(10, decimal.precision);
        assertEquals(2, decimal.scale);
        assertEquals(Types.TIMESTAMP, item("CAST(NAME AS datetime2)").getType(ctx).type);
        assertEquals(Types.DATE, item("CAST(NAME AS date)").getType(ctx).type);
        assertEquals(Types.BIGINT, item("CAST(QTY AS bigint)").getType(ctx).type);
        assertEquals(66647, item("CAST(NAME AS uuid)").getType(ctx).type);
        assertEquals("Unknown datatype: foo.",
                assertThrows(ConversionException.class, () -> item("CAST(QTY AS foo)").getType(ctx)).getMessage());
        assertEquals("longvarbinary is not supported as a target type for CAST.",
                assertThrows(ConversionException.class, () -> item("CAST(QTY AS longvarbinary)").getType(ctx))
                        .getMessage());
    }

    @Test
    void registeredFunctionsByNameAndUnknownNames() throws Exception {
        SqlExpression fmt = item("DATE_FORMAT(NAME, '%Y/%m')");
        assertEquals("2024/03", fmt.evaluate(ctx, row(null, 1, "2024-03-09")));
        assertEquals(Types.VARCHAR, fmt.getType(ctx).type);
        assertEquals("Unknown function: NOPE.",
                assertThrows(ConversionException.class, () -> item("NOPE(QTY)")).getMessage());
    }

    @Test
    void comparisonBaseOrdersLiteralsOfOneKind() throws Exception {
        ComparisonBase numbersAndText = new ComparisonBase() {
            {
                numericComparable = true;
                stringComparable = true;
            }

            @Override
            public boolean compareWith(Comparison a, Comparison b, int dataType, LogicalOperator op) {
                return false;
            }
        };
        Literal two = new Literal(DataType.NUMBER, 2);
        Literal ten = new Literal(DataType.NUMBER, new BigDecimal("10.5"));
        assertEquals(ComparisonBase.ComparisonResult.LESS, numbersAndText.compareExpressions(two, ten, -99));
        assertEquals(ComparisonBase.ComparisonResult.EQUAL, numbersAndText.compareExpressions(
                new Literal(DataType.STRING, "Acme"), new Literal(DataType.STRING, "ACME"), Types.VARCHAR));
        // a number and a boolean have no common type; NULL is never ordered; dates are off here
        assertEquals(ComparisonBase.ComparisonResult.NOT_COMPARABLE,
                numbersAndText.compareExpressions(two, new Literal(DataType.BOOLEAN, true), -99));
        assertEquals(ComparisonBase.ComparisonResult.NOT_COMPARABLE,
                numbersAndText.compareExpressions(two, new Literal(FieldRef.nullValue()), -99));
        assertEquals(ComparisonBase.ComparisonResult.NOT_COMPARABLE, numbersAndText.compareExpressions(
                new Literal(DataType.DATETIME, new java.util.Date(0)), new Literal(DataType.DATETIME, new java.util.Date(1)), -99));
        assertEquals(ComparisonBase.ComparisonResult.NOT_COMPARABLE,
                numbersAndText.compareExpressions(new ColumnRef("QTY"), two, -99));
    }
}
