/*
 * Concrete ComponentBase with no members of its own; all behavior is inherited.
 */
package GalraVio;

public class DefaultComponent extends ComponentBase {
}
