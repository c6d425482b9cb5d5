package GalraVio;

/**
 * A value held under a name (null for none), which hands out accessors to it; each kind of holder makes its
 * own accessor. (The ValueHolder OptionalValueHolder extends; not the ValueHolder ConfigParser reads a
 * comparison side into.)
 */
abstract class NamedValueHolder {

    protected final String name;
    protected final Object value;

    protected NamedValueHolder(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    protected abstract ValueAccessor createAccessor();
}
