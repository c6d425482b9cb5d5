/*
 * Concrete command that declares no members, so it behaves exactly as BaseCommand.
 */
package GalraVio;

public class DefaultCommand extends BaseCommand
{
}
