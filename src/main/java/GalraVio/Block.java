package GalraVio;

/**
 * One of the three parts a FieldGroup holds; the group makes each with the no-argument constructor and
 * nothing reads them, so a part carries no state.
 */
class Block
{
}
