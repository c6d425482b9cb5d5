package GalraVio;

/**
 * Interface having the same methods as ExtensionBase.
 * */
interface ExtensionInterface extends ExtensionMethods {

}
