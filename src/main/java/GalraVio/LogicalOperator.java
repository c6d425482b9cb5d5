package GalraVio;

/**
 * Operator of a CompoundCriterion.
 */
public enum LogicalOperator {
    And,
    Or
}
