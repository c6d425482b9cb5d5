package GalraVio;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses the SQL text of a statement into its statement tree:
 * <pre>
 * SELECT [DISTINCT] items FROM table [[AS] alias] [WHERE condition]   (table: a name, or (SELECT ...))
 *        [GROUP BY item, ... [HAVING condition]] [ORDER BY item [ASC|DESC], ...] [LIMIT n] [OFFSET m]
 * INSERT INTO table (columns) VALUES (values)
 * UPDATE table SET column = value, ... [WHERE condition]
 * DELETE FROM table [WHERE condition]
 * GETDELETED FROM table [WHERE condition]   (the keys of the table's deleted records)
 * DROP TABLE table
 * ALTER TABLE table RENAME TO name
 * </pre>
 * A condition is AND/OR/NOT over comparisons (=, &lt;&gt;, !=, &lt;, &lt;=, &gt;, &gt;=), [NOT] LIKE,
 * [NOT] IN (values or SELECT), IS [NOT] NULL, in parentheses as needed. Values are 'text', numbers,
 * TRUE/FALSE, NULL and ? parameters; a ? becomes the Literal of the bound value. Names may be
 * quoted with "", [] or ``; with keepQuotes a quoted name keeps its quotes as "" (a " inside doubled),
 * so that SqlConverter writes it quoted again. Bad text is a ConversionException (ErrorCategory.SQL)
 * that names the position.
 */
public final class SqlParser {

    private static final String[] RESERVED = {"SELECT", "DISTINCT", "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "BY", "ASC", "DESC",
            "LIMIT", "OFFSET", "AND", "OR", "NOT", "LIKE", "IN", "IS", "NULL", "AS", "INSERT", "INTO", "VALUES",
            "UPDATE", "SET", "DELETE", "TRUE", "FALSE", "CASE", "WHEN", "THEN", "ELSE", "END"};

    private enum Kind { NAME, QUOTED_NAME, STRING, NUMBER, SYMBOL, PARAM, END }

    private static final class Token {
        final Kind kind;
        final String text;
        final int pos;

        Token(Kind kind, String text, int pos) {
            this.kind = kind;
            this.text = text;
            this.pos = pos;
        }
    }

    private final String sql;
    private final Object[] parameters;
    private final List<Token> tokens = new ArrayList<>();
    private int index;
    private int parameterCount;
    private boolean keepQuotes;

    private SqlParser(String sql, Object[] parameters) {
        this.sql = sql;
        this.parameters = parameters;
    }

    /**
     * Parses a statement; each ? parameter stands for a NULL value.
     */
    public static QueryStatement parse(String sql) throws ConversionException {
        return parse(sql, null);
    }

    /**
     * Parses a statement whose ? parameters take the given values, in order. With null values each
     * ? stands for NULL; with values, a ? that has no value is an error.
     */
    public static QueryStatement parse(String sql, Object[] parameters) throws ConversionException {
        return parse(sql, parameters, false);
    }

    /**
     * Parses a statement for SqlConverter: with keepQuotes a quoted name keeps its quotes.
     */
    public static QueryStatement parse(String sql, Object[] parameters, boolean keepQuotes) throws ConversionException {
        if (sql == null || sql.trim().length() == 0) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The SQL statement is empty.");
        }
        SqlParser parser = new SqlParser(sql, parameters);
        parser.keepQuotes = keepQuotes;
        parser.tokenize();
        return parser.statement();
    }

    /**
     * The number of ? parameters in the statement text.
     */
    public static int countParameters(String sql) throws ConversionException {
        SqlParser parser = new SqlParser(sql, null);
        parser.tokenize();
        int count = 0;
        for (Token token : parser.tokens) {
            if (token.kind == Kind.PARAM) {
                count++;
            }
        }
        return count;
    }

    // ---- statements

    private QueryStatement statement() throws ConversionException {
        QueryStatement statement;
        if (isKeyword("SELECT")) {
            statement = select();
        } else if (isKeyword("INSERT")) {
            statement = insert();
        } else if (isKeyword("UPDATE")) {
            statement = update();
        } else if (isKeyword("DELETE")) {
            statement = delete();
        } else if (acceptKeyword("GETDELETED")) {
            expectKeyword("FROM");
            statement = new UpdateQuery(QueryMode.GETDELETED, tableRef());
            if (acceptKeyword("WHERE")) {
                statement.setWhere(condition());
            }
        } else if (acceptKeyword("DROP")) {
            expectKeyword("TABLE");
            statement = new DropStatement(tableName().build());
        } else if (acceptKeyword("ALTER")) {
            expectKeyword("TABLE");
            AlterTableStatement alter = new AlterTableStatement(tableName().build());
            expectKeyword("RENAME");
            expectKeyword("TO");
            alter.setAction(new RenameClause(name()));
            statement = alter;
        } else {
            throw error("expected SELECT, INSERT, UPDATE, DELETE, GETDELETED, DROP or ALTER");
        }
        if (isSymbol(";")) {
            index++;
        }
        if (peek().kind != Kind.END) {
            throw error("unexpected text");
        }
        return statement;
    }

    private SelectQuery select() throws ConversionException {
        expectKeyword("SELECT");
        boolean distinct = acceptKeyword("DISTINCT");
        SortList<AbstractNamedElement> items = new SortList<>();
        do {
            items.add(selectItem());
        } while (acceptSymbol(","));
        expectKeyword("FROM");
        SelectQuery query = new SelectQuery(isSymbol("(") && isKeywordAt(1, "SELECT") ? subquery() : tableRef());
        query.setDistinct(distinct);
        query.setColumns(items);
        if (acceptKeyword("WHERE")) {
            query.setWhere(condition());
        }
        if (acceptKeyword("GROUP")) {
            expectKeyword("BY");
            SortList<Criterion> groupBy = new SortList<>();
            do {
                groupBy.add(operand());
            } while (acceptSymbol(","));
            query.setGroupBy(groupBy);
            if (acceptKeyword("HAVING")) {
                query.setHaving(condition());
            }
        }
        if (acceptKeyword("ORDER")) {
            expectKeyword("BY");
            SortList<SortItem> orderBy = new SortList<>();
            do {
                Criterion item = operand();
                SortDirection direction = SortDirection.Asc;
                if (acceptKeyword("DESC")) {
                    direction = SortDirection.Desc;
                } else {
                    acceptKeyword("ASC");
                }
                orderBy.add(new SortItem(item, direction));
            } while (acceptSymbol(","));
            query.setOrderBy(orderBy);
        }
        if (acceptKeyword("LIMIT")) {
            query.setLimit(rowCount("LIMIT"));
        }
        if (acceptKeyword("OFFSET")) {
            query.setOffset(rowCount("OFFSET"));
        }
        return query;
    }

    private AbstractNamedElement selectItem() throws ConversionException {
        if (acceptSymbol("*")) {
            return new WildcardColumn(null);
        }
        Token first = peek();
        if (isName(first) && isSymbolAt(1, ".") && isSymbolAt(2, "*")) {
            index += 3;
            return new WildcardColumn(TableRef.builder(null, null, first.text).build());
        }
        Criterion expression = operand();
        String alias = alias();
        if (expression instanceof ColumnRef) {
            ColumnRef column = (ColumnRef) expression;
            return new ColumnRef(column.getTable(), column.getName(), alias);
        }
        if (expression instanceof FunctionCall) {
            FunctionCall call = (FunctionCall) expression;
            FunctionCall named = new FunctionCall(call.getName(), alias, call.getItems());
            named.setWindow(call.getWindow());
            return named;
        }
        String name = alias != null ? alias : sql.substring(first.pos, peek().pos).trim();
        return new ColumnRef(name, expression);
    }

    private String alias() throws ConversionException {
        if (acceptKeyword("AS")) {
            return name();
        }
        Token token = peek();
        if (token.kind == Kind.QUOTED_NAME || (token.kind == Kind.NAME && !isReserved(token.text))) {
            index++;
            return token.text;
        }
        return null;
    }

    private TableRef tableRef() throws ConversionException {
        return tableName().withAlias(alias()).build();
    }

    /** (SELECT ...) [[AS] alias], a sub-query in FROM: its alias is its name. */
    private TableRef subquery() throws ConversionException {
        expectSymbol("(");
        SelectQuery inner = select();
        expectSymbol(")");
        String alias = alias();
        return TableRef.builder(null, null, alias).withAlias(alias).query(inner).build();
    }

    /** [catalog.][schema.]name, without an alias (DROP TABLE, ALTER TABLE). */
    private TableRef.Builder tableName() throws ConversionException {
        List<String> parts = new ArrayList<>();
        parts.add(name());
        while (acceptSymbol(".")) {
            parts.add(name());
        }
        if (parts.size() > 3) {
            throw error("a table name has at most three parts");
        }
        String name = parts.get(parts.size() - 1);
        String schema = parts.size() >= 2 ? parts.get(parts.size() - 2) : null;
        String catalog = parts.size() == 3 ? parts.get(0) : null;
        return TableRef.builder(catalog, schema, name);
    }

    private InsertStatement insert() throws ConversionException {
        expectKeyword("INSERT");
        expectKeyword("INTO");
        InsertStatement insert = new InsertStatement(tableRef());
        SortList<AbstractNamedElement> columns = new SortList<>();
        expectSymbol("(");
        do {
            columns.add(new ColumnRef(name()));
        } while (acceptSymbol(","));
        expectSymbol(")");
        expectKeyword("VALUES");
        expectSymbol("(");
        do {
            insert.getValues().add(operand());
        } while (acceptSymbol(","));
        expectSymbol(")");
        if (columns.size() != insert.getValues().size()) {
            throw error("the INSERT names " + columns.size() + " columns but gives " + insert.getValues().size() + " values");
        }
        // each column carries its value as expression, as the SET items of an UPDATE do
        for (int i = 0; i < columns.size(); i++) {
            columns.set(i, new ColumnRef(columns.get(i).getName(), insert.getValues().get(i)));
        }
        insert.setColumns(columns);
        insert.getTarget().setColumns(columns);
        return insert;
    }

    private UpdateQuery update() throws ConversionException {
        expectKeyword("UPDATE");
        UpdateQuery update = new UpdateQuery(tableRef());
        expectKeyword("SET");
        SortList<AbstractNamedElement> columns = new SortList<>();
        do {
            String column = name();
            expectSymbol("=");
            columns.add(new ColumnRef(column, operand()));
        } while (acceptSymbol(","));
        update.setColumns(columns);
        if (acceptKeyword("WHERE")) {
            update.setWhere(condition());
        }
        return update;
    }

    private DeleteStatement delete() throws ConversionException {
        expectKeyword("DELETE");
        expectKeyword("FROM");
        DeleteStatement delete = new DeleteStatement(tableRef());
        if (acceptKeyword("WHERE")) {
            delete.setWhere(condition());
        }
        return delete;
    }

    private int rowCount(String clause) throws ConversionException {
        Token token = peek();
        Criterion value = operand();
        if (token.kind == Kind.PARAM && parameters == null) {
            // checked when the statement runs with its values
            return -1;
        }
        FieldRef count = value.getValue();
        if (!(value instanceof Literal) || count.getDataType() != DataType.NUMBER || count.asInt(-1) < 0) {
            index = tokens.indexOf(token);
            throw error(clause + " needs a row count");
        }
        return count.asInt(-1);
    }

    // ---- conditions

    private Criterion condition() throws ConversionException {
        Criterion left = conjunction();
        while (acceptKeyword("OR")) {
            left = new CompoundCriterion(left, LogicalOperator.Or, conjunction());
        }
        return left;
    }

    private Criterion conjunction() throws ConversionException {
        Criterion left = negation();
        while (acceptKeyword("AND")) {
            left = new CompoundCriterion(left, LogicalOperator.And, negation());
        }
        return left;
    }

    private Criterion negation() throws ConversionException {
        if (acceptKeyword("NOT")) {
            return new NotCriterion(negation());
        }
        if (isSymbol("(") && !isKeywordAt(1, "SELECT")) {
            index++;
            Criterion inner = condition();
            expectSymbol(")");
            return inner;
        }
        return predicate();
    }

    private Criterion predicate() throws ConversionException {
        Criterion left = operand();
        if (acceptKeyword("IS")) {
            boolean not = acceptKeyword("NOT");
            expectKeyword("NULL");
            return new Comparison(left, not ? ComparisonOperator.IS_NOT : ComparisonOperator.IS,
                    new Literal(FieldRef.nullValue()));
        }
        boolean not = acceptKeyword("NOT");
        if (acceptKeyword("LIKE")) {
            // NOT LIKE is NOT over LIKE: WhereClauseConverter folds that pair into "not like" / <notlike>
            Comparison like = new Comparison(left, ComparisonOperator.LIKE, operand());
            return not ? new NotCriterion(like) : like;
        }
        if (acceptKeyword("IN")) {
            ComparisonOperator operator = not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN;
            expectSymbol("(");
            Criterion right;
            if (isKeyword("SELECT")) {
                right = new InSubquery(select());
            } else {
                List<Criterion> values = new ArrayList<>();
                do {
                    values.add(operand());
                } while (acceptSymbol(","));
                right = new ListValue(values.toArray(new Criterion[0]));
            }
            expectSymbol(")");
            return new Comparison(left, operator, right);
        }
        if (not) {
            throw error("expected LIKE or IN after NOT");
        }
        ComparisonOperator operator = comparisonOperator();
        if (operator == null) {
            throw error("expected a comparison operator");
        }
        return new Comparison(left, operator, operand());
    }

    private ComparisonOperator comparisonOperator() {
        Token token = peek();
        if (token.kind != Kind.SYMBOL) {
            return null;
        }
        ComparisonOperator operator;
        switch (token.text) {
            case "=":
                operator = ComparisonOperator.EQUAL;
                break;
            case "<>":
            case "!=":
                operator = ComparisonOperator.NOT_EQUAL;
                break;
            case ">":
                operator = ComparisonOperator.BIGGER;
                break;
            case ">=":
                operator = ComparisonOperator.BIGGER_EQUAL;
                break;
            case "<":
                operator = ComparisonOperator.SMALLER;
                break;
            case "<=":
                operator = ComparisonOperator.SMALLER_EQUAL;
                break;
            default:
                return null;
        }
        index++;
        return operator;
    }

    // ---- operands

    private Criterion operand() throws ConversionException {
        Token token = peek();
        switch (token.kind) {
            case STRING:
                index++;
                return new Literal(DataType.STRING, token.text);
            case NUMBER:
                index++;
                return new Literal(DataType.NUMBER, number(token.text));
            case PARAM:
                index++;
                return parameter();
            case SYMBOL:
                if (token.text.equals("-") && peekAt(1).kind == Kind.NUMBER) {
                    index += 2;
                    return new Literal(DataType.NUMBER, number("-" + peekAt(-1).text));
                }
                throw error("expected a value or a column");
            case NAME:
                String upper = token.text.toUpperCase(Locale.ROOT);
                if (upper.equals("NULL")) {
                    index++;
                    return new Literal(FieldRef.nullValue());
                }
                if (upper.equals("TRUE") || upper.equals("FALSE")) {
                    index++;
                    return new Literal(DataType.BOOLEAN, Boolean.valueOf(upper.equals("TRUE")));
                }
                if (upper.equals("CASE")) {
                    index++;
                    return caseExpression();
                }
                if (isReserved(token.text)) {
                    throw error("expected a value or a column");
                }
                return columnOrCall();
            case QUOTED_NAME:
                return columnOrCall();
            default:
                throw error("unexpected end of the statement");
        }
    }

    /** CASE [operand] WHEN a THEN b ... [ELSE c] END, after CASE. */
    private Criterion caseExpression() throws ConversionException {
        Criterion operand = isKeyword("WHEN") ? null : operand();
        List<Criterion> conditions = new ArrayList<>();
        List<Criterion> results = new ArrayList<>();
        while (acceptKeyword("WHEN")) {
            conditions.add(operand != null ? operand() : condition());
            expectKeyword("THEN");
            results.add(operand());
        }
        if (conditions.isEmpty()) {
            throw error("expected WHEN");
        }
        Criterion elseResult = acceptKeyword("ELSE") ? operand() : null;
        expectKeyword("END");
        return new CaseCriterion(operand, conditions, results, elseResult);
    }

    /**
     * CAST(value AS type[(size[, digits])]) or CAST(value AS type[, size[, digits]]) as the call
     * CAST(value, 'type'[, size[, digits]]), after "CAST(".
     */
    private Criterion cast(String name) throws ConversionException {
        SortList<Criterion> arguments = new SortList<>();
        arguments.add(operand());
        expectKeyword("AS");
        arguments.add(new Literal(DataType.STRING, name()));
        if (acceptSymbol("(")) {
            do {
                arguments.add(operand());
            } while (acceptSymbol(","));
            expectSymbol(")");
        }
        while (acceptSymbol(",")) {
            arguments.add(operand());
        }
        expectSymbol(")");
        return new FunctionCall(name, arguments);
    }

    /** ([PARTITION BY a, ...] [ORDER BY b [ASC|DESC], ...]) of a window function, after OVER. */
    private WindowExpression window() throws ConversionException {
        expectSymbol("(");
        List<Criterion> partition = new ArrayList<>();
        if (acceptKeyword("PARTITION")) {
            expectKeyword("BY");
            do {
                partition.add(operand());
            } while (acceptSymbol(","));
        }
        List<SortItem> order = new ArrayList<>();
        if (acceptKeyword("ORDER")) {
            expectKeyword("BY");
            do {
                Criterion item = operand();
                SortDirection direction = SortDirection.Asc;
                if (acceptKeyword("DESC")) {
                    direction = SortDirection.Desc;
                } else {
                    acceptKeyword("ASC");
                }
                order.add(new SortItem(item, direction));
            } while (acceptSymbol(","));
        }
        expectSymbol(")");
        return new WindowExpression(partition, order);
    }

    private Criterion columnOrCall() throws ConversionException {
        String first = name();
        if (first.equalsIgnoreCase("CAST") && isSymbol("(") && !isSymbolAt(1, ")")) {
            index++;
            return cast(first);
        }
        if (acceptSymbol("(")) {
            SortList<Criterion> arguments = new SortList<>();
            if (!isSymbol(")")) {
                do {
                    if (acceptSymbol("*")) {
                        arguments.add(new WildcardColumn(null));
                    } else {
                        arguments.add(operand());
                    }
                } while (acceptSymbol(","));
            }
            expectSymbol(")");
            FunctionCall call = new FunctionCall(first, arguments);
            if (acceptKeyword("OVER")) {
                call.setWindow(window());
            }
            return call;
        }
        if (acceptSymbol(".")) {
            return new ColumnRef(TableRef.builder(null, null, first).build(), name(), null);
        }
        return new ColumnRef(first);
    }

    private Criterion parameter() throws ConversionException {
        int position = parameterCount++;
        if (parameters == null) {
            return new Literal(FieldRef.nullValue());
        }
        if (position >= parameters.length) {
            throw ErrorFactory.create(ErrorCategory.SQL, "No value is given for parameter {0}.", String.valueOf(position + 1));
        }
        return new Literal(FieldRef.of(parameters[position]));
    }

    private static Number number(String text) {
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            try {
                long value = Long.parseLong(text);
                if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                    return (int) value;
                }
                return value;
            } catch (NumberFormatException e) {
                // too long for a long
            }
        }
        return new BigDecimal(text);
    }

    private String name() throws ConversionException {
        Token token = peek();
        if (token.kind == Kind.QUOTED_NAME || (token.kind == Kind.NAME && !isReserved(token.text))) {
            index++;
            return token.text;
        }
        throw error("expected a name");
    }

    // ---- tokens

    private void tokenize() throws ConversionException {
        int n = sql.length();
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                while (i < n && sql.charAt(i) != '\n') {
                    i++;
                }
            } else if (c == '\'') {
                int start = i;
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw errorAt(start, "the text literal is not closed");
                    }
                    char ch = sql.charAt(i);
                    if (ch == '\'') {
                        if (i + 1 < n && sql.charAt(i + 1) == '\'') {
                            sb.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    sb.append(ch);
                    i++;
                }
                tokens.add(new Token(Kind.STRING, sb.toString(), start));
            } else if (c == '"' || c == '[' || c == '`') {
                char close = c == '[' ? ']' : c;
                int start = i;
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw errorAt(start, "the quoted name is not closed");
                    }
                    char ch = sql.charAt(i);
                    if (ch == close) {
                        if (i + 1 < n && sql.charAt(i + 1) == close) {
                            sb.append(close);
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    sb.append(ch);
                    i++;
                }
                tokens.add(new Token(Kind.QUOTED_NAME, keepQuotes ? '"' + sb.toString().replace("\"", "\"\"") + '"' : sb.toString(), start));
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                int start = i;
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                if (i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) {
                    int save = i;
                    i++;
                    if (i < n && (sql.charAt(i) == '+' || sql.charAt(i) == '-')) {
                        i++;
                    }
                    if (i < n && Character.isDigit(sql.charAt(i))) {
                        while (i < n && Character.isDigit(sql.charAt(i))) {
                            i++;
                        }
                    } else {
                        i = save;
                    }
                }
                String text = sql.substring(start, i);
                try {
                    new BigDecimal(text);
                } catch (NumberFormatException e) {
                    throw errorAt(start, "bad number " + text);
                }
                tokens.add(new Token(Kind.NUMBER, text, start));
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
                int start = i;
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_'
                        || sql.charAt(i) == '@' || sql.charAt(i) == '#' || sql.charAt(i) == '$')) {
                    i++;
                }
                tokens.add(new Token(Kind.NAME, sql.substring(start, i), start));
            } else if (c == '?') {
                tokens.add(new Token(Kind.PARAM, "?", i));
                i++;
            } else {
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                if (two.equals("<>") || two.equals("!=") || two.equals(">=") || two.equals("<=")) {
                    tokens.add(new Token(Kind.SYMBOL, two, i));
                    i += 2;
                } else if ("=<>(),.*;-".indexOf(c) >= 0) {
                    tokens.add(new Token(Kind.SYMBOL, String.valueOf(c), i));
                    i++;
                } else {
                    throw errorAt(i, "unexpected character '" + c + "'");
                }
            }
        }
        tokens.add(new Token(Kind.END, "", n));
    }

    private Token peek() {
        return tokens.get(index);
    }

    private Token peekAt(int offset) {
        int at = Math.min(index + offset, tokens.size() - 1);
        return tokens.get(Math.max(at, 0));
    }

    private static boolean isName(Token token) {
        return token.kind == Kind.QUOTED_NAME || (token.kind == Kind.NAME && !isReserved(token.text));
    }

    private static boolean isReserved(String word) {
        for (String reserved : RESERVED) {
            if (reserved.equalsIgnoreCase(word)) {
                return true;
            }
        }
        return false;
    }

    private boolean isKeyword(String keyword) {
        return isKeywordAt(0, keyword);
    }

    private boolean isKeywordAt(int offset, String keyword) {
        Token token = peekAt(offset);
        return token.kind == Kind.NAME && token.text.equalsIgnoreCase(keyword);
    }

    private boolean acceptKeyword(String keyword) {
        if (isKeyword(keyword)) {
            index++;
            return true;
        }
        return false;
    }

    private void expectKeyword(String keyword) throws ConversionException {
        if (!acceptKeyword(keyword)) {
            throw error("expected " + keyword);
        }
    }

    private boolean isSymbol(String symbol) {
        return isSymbolAt(0, symbol);
    }

    private boolean isSymbolAt(int offset, String symbol) {
        Token token = peekAt(offset);
        return token.kind == Kind.SYMBOL && token.text.equals(symbol);
    }

    private boolean acceptSymbol(String symbol) {
        if (isSymbol(symbol)) {
            index++;
            return true;
        }
        return false;
    }

    private void expectSymbol(String symbol) throws ConversionException {
        if (!acceptSymbol(symbol)) {
            throw error("expected " + symbol);
        }
    }

    private ConversionException error(String what) {
        return errorAt(peek().pos, what);
    }

    private ConversionException errorAt(int position, String what) {
        String near = position >= sql.length() ? "the end of the statement"
                : "'" + sql.substring(position, Math.min(sql.length(), position + 20)) + "'";
        return ErrorFactory.create(ErrorCategory.SQL, "Malformed SQL statement: {0} at position {1}, near {2}.",
                what, String.valueOf(position + 1), near);
    }
}
