package GalraVio;

/**
 * A key and a value whose indexes start at a settable base.
 */
public class IndexedTupleBase {
    protected Object k1;
    protected Object v1;
    protected int base;

    public IndexedTupleBase(Object k1, Object v1) {
        this.k1 = k1;
        this.v1 = v1;
    }

    protected void setBase(int base) {
        this.base = base;
    }
}
