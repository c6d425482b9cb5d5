package GalraVio;

/**
 * A statement element that an ElementVisitor can visit.
 */
public interface Visitable {
    void accept(ElementVisitor visitor) throws Exception;
}
