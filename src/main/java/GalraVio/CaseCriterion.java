package GalraVio;

import java.util.List;

/**
 * CASE [operand] WHEN a THEN b ... [ELSE c] END in a statement: simple with an operand (each WHEN value is
 * compared with it), searched without one (each WHEN is a condition).
 */
public class CaseCriterion extends Criterion {

    private final Criterion operand;
    private final List<Criterion> conditions;
    private final List<Criterion> results;
    private final Criterion elseResult;

    public CaseCriterion(Criterion operand, List<Criterion> conditions, List<Criterion> results, Criterion elseResult) {
        this.operand = operand;
        this.conditions = conditions;
        this.results = results;
        this.elseResult = elseResult;
    }

    /** The operand of a simple CASE; null for a searched one. */
    public Criterion getOperand() {
        return operand;
    }

    public List<Criterion> getConditions() {
        return conditions;
    }

    public List<Criterion> getResults() {
        return results;
    }

    /** The ELSE result; null without one. */
    public Criterion getElseResult() {
        return elseResult;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CASE");
        if (operand != null) {
            sb.append(' ').append(operand);
        }
        for (int i = 0; i < conditions.size(); i++) {
            sb.append(" WHEN ").append(conditions.get(i)).append(" THEN ").append(results.get(i));
        }
        if (elseResult != null) {
            sb.append(" ELSE ").append(elseResult);
        }
        return sb.append(" END").toString();
    }
}
