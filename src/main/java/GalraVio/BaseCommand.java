package GalraVio;

/**
 * Base of commands; DefaultCommand adds nothing to it.
 */
public class BaseCommand
{
}
