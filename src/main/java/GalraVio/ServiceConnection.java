package GalraVio;

/**
 * A connection that maps the types a statement asks for to the sizes its service gives them.
 */
public interface ServiceConnection {

    TypeMapper getTypeMapper();
}
