/*
 * Binds a value source to a field, reading row values by the field's index while reporting its own
 * column number.
 */
package GalraVio;

class FieldBinding
    implements ValueSource {
    public FieldBinding(FieldInfo fi, int index) {
        this.fi = fi;
        column = index;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Object getValue(RowSource oo, int pos)
        throws Exception {
        // The lookup uses fi's index, not the column passed to the constructor.
        Object o = oo.getValue(fi.getIndex(), pos);
        return o;
    }

    @Override
    public String getText(RowSource oo)
        throws Exception {
        return null;
    }

    @Override
    public FieldInfo getField() {
        // Builds a new FieldInfo on each call, pairing this binding's column with fi.
        return new FieldInfo(column, fi);
    }

    private FieldInfo fi;
    private int column;
}
