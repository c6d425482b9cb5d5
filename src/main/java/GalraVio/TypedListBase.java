package GalraVio;

import java.util.Vector;

/**
 * Base of the typed lists: the items, which a subclass hands out cast to its element type.
 */
class TypedListBase {
    protected Vector items = new Vector();
}
