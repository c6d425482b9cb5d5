package GalraVio;

/**
 * One side of an ObjectPair.
 */
class Operand
{
}
