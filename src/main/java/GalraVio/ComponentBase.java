package GalraVio;

/**
 * Base of components; DefaultComponent adds nothing to it.
 */
public class ComponentBase {
}
