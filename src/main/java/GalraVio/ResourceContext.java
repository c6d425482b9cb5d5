package GalraVio;

/**
 * A connection whose properties name where its schema scripts are (Location), for ScriptLoader.
 */
public interface ResourceContext extends StringSource {
}
