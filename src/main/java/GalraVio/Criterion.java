package GalraVio;

/**
 * Node of a parsed SQL statement: a condition (comparison, AND/OR, NOT), a value (literal, list,
 * sub-query) or a named element (column, wildcard). Walkers test the node kind with instanceof.
 */
public abstract class Criterion implements Cloneable {

    public Criterion() {
    }

    /**
     * The constant value of this node; null for nodes that are not values.
     */
    public FieldRef getValue() {
        return null;
    }

    /**
     * The value of this node when it is a constant, else the empty value.
     */
    public FieldRef getFieldRef() {
        FieldRef value = getValue();
        return value != null ? value : FieldRef.empty();
    }

    /**
     * The expression a named element stands for; null when it has none.
     */
    public Criterion getExpression() {
        return null;
    }

    @Override
    public Criterion clone() {
        try {
            Criterion copy = (Criterion) super.clone();
            copy.copyFrom(this);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies the state that a plain field copy does not cover.
     */
    protected void copyFrom(Criterion c) {
    }
}
