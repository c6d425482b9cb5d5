/*
 * A tuple from IndexedTupleBase holding one key and one value, with its base set to 0 right after
 * the superclass constructor runs.
 */
package GalraVio;

public class ZeroIndexedTuple extends IndexedTupleBase {
    public ZeroIndexedTuple(Object k1, Object v1) {
        super(k1, v1);
        setBase(0);
    }
}
