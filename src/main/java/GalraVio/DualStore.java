/*
 * Holds two byte accumulators and exposes each as a string. clone is the shallow Object.clone, so
 * a copy shares both accumulators with the original.
 */
package GalraVio;

public class DualStore implements Cloneable {
    private ByteAccumulator first = new ByteAccumulator();
    private ByteAccumulator second = new ByteAccumulator();

    public DualStore() {
    }

    public String getFirst() {
        return this.first.asString();
    }

    public String getSecond() {
        return this.second.asString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
