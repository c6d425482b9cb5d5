package GalraVio;

/**
 * Visits named elements of a statement (AbstractNamedElement.accept).
 */
public interface ElementVisitor {
    void visit(AbstractNamedElement element) throws Exception;
}
