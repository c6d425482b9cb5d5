package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The SQL text parser and StatementInfo.classify on the statements of the query jobs, and their error paths. */
class SqlParserTest {

    @Test
    void selectStarIsAWildcardOverTheTable() throws Exception {
        QueryStatement statement = SqlParser.parse("SELECT * FROM Customer");
        SelectQuery select = assertInstanceOf(SelectQuery.class, statement);
        assertEquals("Customer", select.getTableName());
        assertTrue(select.isSelectAll());
        assertNull(select.getWhere());
        assertEquals(-1, select.getLimit());
        assertEquals(-1, select.getOffset());
        assertEquals(QueryMode.SELECT, select.getMode());
        assertEquals(QueryType.SELECT, StatementInfo.classify("SELECT * FROM Customer", statement).getType());
    }

    @Test
    void filteredSortedLimitedSelect() throws Exception {
        SelectQuery select = (SelectQuery) SqlParser.parse(
                "SELECT CUSTOMERID, NAME AS n FROM Customer c WHERE NAME LIKE 'A%' AND STATUS = 'active' "
                        + "ORDER BY NAME DESC, CUSTOMERID LIMIT 5 OFFSET 10");
        assertEquals("c", select.getSource().getAlias());
        assertEquals("CUSTOMERID", select.getColumns().get(0).getName());
        assertEquals("n", select.getColumns().get(1).getDescription());
        CompoundCriterion and = assertInstanceOf(CompoundCriterion.class, select.getWhere());
        assertEquals(LogicalOperator.And, and.getOperator());
        Comparison like = (Comparison) and.getLeft();
        assertEquals(ComparisonOperator.LIKE, like.getOperator());
        assertEquals("NAME", like.getColumnName());
        assertEquals("A%", like.getRight().getValue().asString(null));
        Comparison eq = (Comparison) and.getRight();
        assertEquals(ComparisonOperator.EQUAL, eq.getOperator());
        assertEquals(DataType.STRING, eq.getRight().getValue().getDataType());
        assertEquals("NAME", select.getOrderBy().get(0).getColumnName());
        assertEquals(SortDirection.Desc, select.getOrderBy().get(0).getDirection());
        assertEquals(SortDirection.Asc, select.getOrderBy().get(1).getDirection());
        assertEquals(5, select.getLimit());
        assertEquals(10, select.getOffset());
    }

    @Test
    void andBindsTighterThanOrAndNotAndParenthesesGroup() throws Exception {
        Criterion where = SqlParser.parse(
                "SELECT * FROM t WHERE a = 1 OR b <> 2 AND NOT (c >= 3 OR d IS NOT NULL)").getWhere();
        CompoundCriterion or = (CompoundCriterion) where;
        assertEquals(LogicalOperator.Or, or.getOperator());
        CompoundCriterion and = (CompoundCriterion) or.getRight();
        assertEquals(LogicalOperator.And, and.getOperator());
        assertEquals(ComparisonOperator.NOT_EQUAL, ((Comparison) and.getLeft()).getOperator());
        NotCriterion not = (NotCriterion) and.getRight();
        CompoundCriterion inner = (CompoundCriterion) not.getOperand();
        assertEquals(LogicalOperator.Or, inner.getOperator());
        Comparison isNotNull = (Comparison) inner.getRight();
        assertEquals(ComparisonOperator.IS_NOT, isNotNull.getOperator());
        assertEquals(DataType.NULL, isNotNull.getRight().getValue().getDataType());
    }

    @Test
    void inListsSubqueriesAndValueKinds() throws Exception {
        Criterion where = SqlParser.parse("SELECT * FROM t WHERE x NOT IN (1, -2.5, 'it''s', TRUE) "
                + "AND y IN (SELECT id FROM u WHERE z = 3000000000)").getWhere();
        Comparison notIn = (Comparison) ((CompoundCriterion) where).getLeft();
        assertEquals(ComparisonOperator.NOT_IN, notIn.getOperator());
        Criterion[] values = ((ListValue) notIn.getRight()).getValues();
        assertEquals(1, values[0].getValue().getRawValue());
        assertEquals(new java.math.BigDecimal("-2.5"), values[1].getValue().getRawValue());
        assertEquals("it's", values[2].getValue().getRawValue());
        assertEquals(Boolean.TRUE, values[3].getValue().getRawValue());
        Comparison in = (Comparison) ((CompoundCriterion) where).getRight();
        SubqueryQuery sub = ((InSubquery) in.getRight()).getQuery();
        assertEquals("u", sub.getTableName());
        assertEquals(3000000000L, ((Comparison) sub.getWhere()).getRight().getValue().getRawValue());
    }

    @Test
    void parametersTakeTheBoundValuesInOrder() throws Exception {
        String sql = "SELECT * FROM Customer WHERE NAME LIKE ? AND STATUS = ?";
        assertEquals(2, SqlParser.countParameters(sql));
        CompoundCriterion and = (CompoundCriterion) SqlParser.parse(sql, new Object[] {"A%", "active"}).getWhere();
        assertEquals("A%", ((Comparison) and.getLeft()).getRight().getValue().asString(null));
        assertEquals("active", ((Comparison) and.getRight()).getRight().getValue().asString(null));
        // A value is a literal of the tree, never SQL text.
        CompoundCriterion quoted = (CompoundCriterion) SqlParser.parse(sql, new Object[] {"x' OR '1'='1", 1}).getWhere();
        assertInstanceOf(Comparison.class, quoted.getLeft());
        assertEquals("x' OR '1'='1", ((Comparison) quoted.getLeft()).getRight().getValue().getRawValue());
        SelectQuery limited = (SelectQuery) SqlParser.parse(sql + " LIMIT ?", new Object[] {"A%", "active", 3});
        assertEquals(3, limited.getLimit());
        assertEquals(-1, ((SelectQuery) SqlParser.parse(sql + " LIMIT ?")).getLimit());
        ConversionException missing = assertThrows(ConversionException.class,
                () -> SqlParser.parse(sql, new Object[] {"A%"}));
        assertTrue(missing.getMessage().contains("parameter 2"), missing.getMessage());
    }

    @Test
    void writesAreClassifiedByTheirKind() throws Exception {
        QueryStatement insert = SqlParser.parse("INSERT INTO Customer (CUSTOMERID, NAME) VALUES ('C1', ?)");
        assertEquals(QueryType.INSERT, StatementInfo.classify("", insert).getType());
        assertEquals("NAME", insert.getInsertClause().getTarget().getColumns().get(1).getName());
        QueryStatement update = SqlParser.parse("UPDATE Customer SET NAME = 'B' WHERE CUSTOMERID = 'C1'");
        assertEquals(QueryType.UPDATE, StatementInfo.classify("", update).getType());
        assertEquals("B", update.getColumns().get(0).getExpression().getValue().asString(null));
        QueryStatement delete = SqlParser.parse("DELETE FROM Customer WHERE CUSTOMERID = 'C1';");
        assertEquals(QueryType.DELETE, StatementInfo.classify("", delete).getType());
        assertEquals(QueryType.OTHERS, StatementInfo.classify("", null).getType());
    }

    @Test
    void syntaxErrorsAreTheDriversSqlErrors() {
        String[] bad = {"SELEC * FROM t", "SELECT * FROM", "SELECT * FROM t WHERE a = 'open",
                "SELECT * FROM t WHERE a", "SELECT * FROM t WHERE a NOT = 1", "SELECT * FROM t LIMIT x",
                "SELECT * FROM t extra words", "SELECT a FROM t WHERE (a = 1", ""};
        for (String sql : bad) {
            ConversionException e = assertThrows(ConversionException.class, () -> SqlParser.parse(sql), sql);
            assertEquals(ErrorCategory.SQL, e.getCategory(), sql);
        }
        QueryDefinition def = QueryDefinition.parse("SELECT * FROM t WHERE a ~ 1");
        assertNull(def.getTree());
        assertTrue(def.getError().getMessage().contains("position 25"), def.getError().getMessage());
        assertNotNull(QueryDefinition.parse("SELECT * FROM t").getStatement());
    }
}
