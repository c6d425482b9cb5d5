/*
 * Abstract base type that extends UiElement and adds no members of its own.
 */
package GalraVio;

public abstract class BaseComponent extends UiElement
{
 
}
