package GalraVio;

/**
 * A named handler of exchanges.
 */
abstract class Endpoint implements Cloneable {
    private final String name;
    protected final Object parent;
    protected int priority;

    protected Endpoint(String name, Object parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    /** True when the exchange was handled. */
    public abstract boolean handle(Exchange exchange) throws Exception;

    public void prepare(Exchange exchange) {
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public abstract Endpoint copy();
}
