/*
 * Evaluates a SQL CASE expression for one row. If the result was already computed into the result
 * set, it reads that column. Otherwise it tries the WHEN clauses in order, then ELSE, and converts
 * the value it finds to the type from getType. getType works the type out once and caches it in
 * resultType, so later calls reuse it.
 */
package GalraVio;

import java.util.List;

public final class CaseExpression extends NamedExpression
{
    private final SqlExpression operand;
    private final SqlExpression elseExpression;
    private final List<WhenClause> whenClauses;
    private TypeInfo resultType;

    public CaseExpression(FunctionCall table, SqlExpression operand, List<WhenClause> clauses, SqlExpression elseClause)
    {
        super(table, "CASE", null);
        this.operand = operand;
        this.whenClauses = clauses;
        this.elseExpression = elseClause;
    }

    @Override public Object evaluate(EvalContext eh, Row row) throws Exception
    {
        // When the state says the result is already in the result set, the value is read by column
        // name instead of being evaluated again. A missing column is an SQL error.
        if(getState(eh).useResultSetColumn())
        {
            FieldInfo column = eh.findColumn(this.reference);
            if(column == null) 
                throw ErrorFactory.create(ErrorCategory.SQL, "Unable to find the '{0}' column in the ResultSet.", new Object[] { this.reference.getDescription() });
            return row.getValue(column.getName());
        }

        // A null result skips conversion and is returned as is.
        Object result = this.evaluateCase(eh, row);
        if(result == null) return null;

		TypeInfo resultTypeObj = this.getType(eh);
        return eh.getValueConverter().convert(result, resultTypeObj.type, resultTypeObj.scale, null);
    }

    @Override public TypeInfo getType(EvalContext eh) throws Exception
    {
        // The first WHEN type is always taken. Each later WHEN type replaces the current one when
        // JdbcErrorCodes.matchesCode accepts the pair. The ELSE type gets the last chance to
        // replace it.
        if(this.resultType == null)
        {
            for(int i = 0; i < this.whenClauses.size(); i++)
            {
                TypeInfo type = this.whenClauses.get(i).getType(eh);
                if(this.resultType == null || JdbcErrorCodes.matchesCode(this.resultType.type, type.type))
                    this.resultType = type;
            }
            // An empty WHEN list leaves no type, which is an error.
            if(this.resultType == null)
                throw ErrorFactory.create(ErrorCategory.SQL, "Unable to read the WHEN expression.");
            if(this.elseExpression != null)
            {
                TypeInfo elseType = this.elseExpression.getType(eh);
                if(JdbcErrorCodes.matchesCode(this.resultType.type, elseType.type))
                    this.resultType = elseType;
            }
        }
        return resultType;
    }

    @Override public boolean isConstant() throws Exception
    {
        if(operand != null && !this.operand.isConstant()) return false;
        
        for(int i = 0; i < this.whenClauses.size(); i++)
        {
            if(!this.whenClauses.get(i).isConstant()) 
                return false;
        }
        if(this.elseExpression != null && this.elseExpression.isConstant())
            return true;

        return false;
    }

    private Object evaluateCase(EvalContext eh, Row row) throws Exception
    {
        Object value = null;
        
        boolean evaluated = false;
        // A simple CASE (one with an operand) compares each WHEN condition to the operand value
        // for equality. A searched CASE (no operand) lets each clause evaluate itself and return
        // WhenClause.NO_MATCH when it does not apply.
        if(operand != null) 
        {
            value = operand.evaluate(eh, row);
            evaluated = true;
        }

        if(whenClauses != null) 
        {
            for(int i = 0; i < this.whenClauses.size(); i++)
            {
                WhenClause clause = this.whenClauses.get(i);
                if(evaluated) 
                {
                    Object operand = clause.getCondition().evaluate(eh, row);
                    Object equal = eh.getComparator().compare(value, operand, ComparisonOperator.EQUAL);
                    // A null comparison result counts as no match, so the next WHEN is tried.
                    if(equal != null && ((Boolean)equal).booleanValue()) 
                        return clause.getResult().evaluate(eh, row);
                }
                else 
                {
                    Object valueCheck = clause.evaluate(eh, row);
                    // Because NO_MATCH is compared by identity, a clause can return null as a real
                    // result and still stop the search.
                    if(WhenClause.NO_MATCH != valueCheck) return valueCheck;
                }
            }
        }
        // When no WHEN matched, the ELSE value is returned, or null when there is no ELSE.
        if(this.elseExpression != null) 
            return this.elseExpression.evaluate(eh, row);
        return null;
    }
}
