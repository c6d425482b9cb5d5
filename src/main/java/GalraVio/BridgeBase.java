package GalraVio;

/**
 * Generic bridge bound to an adapter type A, a request type R and a result type T, over a context.
 */
abstract class BridgeBase<A, R, T> {
    protected final AdapterContext context;

    protected BridgeBase(AdapterContext context) {
        this.context = context;
    }
}
