package GalraVio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the expression nodes of the engine from an expression of the parsed statement: columns (typed by
 * the table's fields), constants, comparisons, CASE, and calls of the functions the engine evaluates (ABS,
 * the aggregates AVG, COUNT, SUM, MIN and MAX, CAST and those of FunctionRegistry).
 */
public class ExpressionFactory {

    private final EvalContext context;
    private final FieldList fields;

    public ExpressionFactory(EvalContext context, FieldList fields) {
        this.context = context;
        this.fields = fields;
    }

    /** Whether the select item is computed by the engine rather than read from a column of the row. */
    public static boolean isComputed(Criterion item) {
        Criterion expression = item instanceof ColumnRef && item.getExpression() != null ? item.getExpression() : item;
        return expression instanceof FunctionCall || expression instanceof CaseCriterion
                || expression instanceof Literal;
    }

    /** Whether the condition calls a function or holds a CASE, which the engine evaluates itself. */
    public static boolean callsFunction(Criterion c) {
        if (c instanceof FunctionCall || c instanceof CaseCriterion) {
            return true;
        }
        if (c instanceof Comparison) {
            return callsFunction(((Comparison) c).getLeft()) || callsFunction(((Comparison) c).getRight());
        }
        if (c instanceof CompoundCriterion) {
            return callsFunction(((CompoundCriterion) c).getLeft()) || callsFunction(((CompoundCriterion) c).getRight());
        }
        if (c instanceof NotCriterion) {
            return callsFunction(((NotCriterion) c).getOperand());
        }
        return false;
    }

    /** A window function's call: NTILE(n) OVER (...). */
    private SqlExpression window(FunctionCall call, List<SqlExpression> args) throws ConversionException {
        if (!LookupUtils.equalsIgnoreCase(call.getName(), "NTILE")) {
            throw ErrorFactory.create(ErrorCategory.SQL, "Unknown window function: {0}.", call.getName());
        }
        if (args.size() > 1) {
            throw ErrorFactory.create(ErrorCategory.SQL, "The function {0} takes one argument.", "NTILE");
        }
        WindowExpression window = call.getWindow();
        List<SqlExpression> partition = new ArrayList<>();
        for (Criterion p : window.getPartitionColumns()) {
            partition.add(build(p));
        }
        List<SqlExpression> order = new ArrayList<>();
        List<Boolean> descending = new ArrayList<>();
        for (SortItem item : window.getOrderColumns()) {
            order.add(build(item.getCriterion()));
            descending.add(item.getDirection() == SortDirection.Desc);
        }
        NtileFunction function = new NtileFunction(null, new FieldInfo(call.getName(), java.sql.Types.BIGINT, 19), window);
        return new WindowValue(function, args.isEmpty() ? null : args.get(0), partition, order, descending);
    }

    public SqlExpression build(Criterion c) throws ConversionException {
        if (c instanceof Literal) {
            FieldRef value = ((Literal) c).getValue();
            return new ValueFunction(value.getRawValue(), value.getSqlType());
        }
        if (c instanceof ColumnRef && c.getExpression() != null) {
            return build(c.getExpression());
        }
        if (c instanceof ColumnRef) {
            String name = ((ColumnRef) c).getName();
            FieldInfo field = fields == null ? null : fields.getField(name);
            int type = field == null ? Types.VARCHAR : field.getSqlType();
            String length = field != null && type == Types.VARCHAR && field.getSize() > 0 ? "" + field.getSize() : null;
            int[] sizes = TimeSource.resolveTypeInfo(context.getSettings(), type, length, null, null, false);
            return new ColumnValue(name, new TypeInfo(type, sizes[0], sizes[1], sizes[2]));
        }
        if (c instanceof Comparison) {
            Comparison comparison = (Comparison) c;
            if (comparison.getRight() instanceof ListValue) {
                List<SqlExpression> values = new ArrayList<>();
                for (Criterion value : ((ListValue) comparison.getRight()).getValues()) {
                    values.add(build(value));
                }
                return new ConditionExpression(build(comparison.getLeft()), comparison.getOperator(), values);
            }
            return new ConditionExpression(build(comparison.getLeft()), comparison.getOperator(),
                    build(comparison.getRight()));
        }
        if (c instanceof CompoundCriterion) {
            CompoundCriterion compound = (CompoundCriterion) c;
            return new LogicalExpression(build(compound.getLeft()), compound.getOperator(), build(compound.getRight()));
        }
        if (c instanceof NotCriterion) {
            return new LogicalExpression(build(((NotCriterion) c).getOperand()), null, null);
        }
        if (c instanceof CaseCriterion) {
            CaseCriterion cc = (CaseCriterion) c;
            List<WhenClause> clauses = new ArrayList<>();
            for (int i = 0; i < cc.getConditions().size(); i++) {
                clauses.add(new WhenClause(build(cc.getConditions().get(i)), build(cc.getResults().get(i))));
            }
            return new CaseExpression(null, cc.getOperand() == null ? null : build(cc.getOperand()), clauses,
                    cc.getElseResult() == null ? null : build(cc.getElseResult()));
        }
        if (c instanceof FunctionCall) {
            FunctionCall call = (FunctionCall) c;
            List<SqlExpression> args = new ArrayList<>();
            String name = call.getName();
            for (Criterion item : call.getItems()) {
                // COUNT(*) counts the rows: it has no operand
                if (!(item instanceof WildcardColumn && LookupUtils.equalsIgnoreCase(name, "COUNT"))) {
                    args.add(build(item));
                }
            }
            if (call.getWindow() != null) {
                return window(call, args);
            }
            if (LookupUtils.equalsIgnoreCase(name, "ABS")) {
                return new AbsFunction(call, args);
            }
            if (LookupUtils.equalsIgnoreCase(name, "AVG")) {
                return new AverageFunction(call, args);
            }
            for (String aggregate : AggregateFunction.NAMES) {
                if (LookupUtils.equalsIgnoreCase(name, aggregate)) {
                    return new AggregateFunction(call, aggregate, args);
                }
            }
            if (LookupUtils.equalsIgnoreCase(name, "CAST")) {
                return new CastFunction(call, args);
            }
            FunctionRegistry.DEFAULT.lookup(name);
            return new SqlFunction(call, name.toUpperCase(), args);
        }
        throw ErrorFactory.create(ErrorCategory.SQL, "The expression {0} can't be evaluated.", String.valueOf(c));
    }
}
