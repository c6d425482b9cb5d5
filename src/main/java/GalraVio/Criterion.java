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

    /**
     * True when this node is a constant (a literal value).
     */
    public boolean isConstant() {
        return getValue() != null;
    }

    /**
     * True when the node is a constant value that reads the same for every row.
     */
    public boolean isSimple() {
        return isConstant();
    }

    /**
     * The type of the node's value: the kind of its constant, the empty value's kind otherwise.
     */
    public FieldRef getType() {
        return getFieldRef();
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
