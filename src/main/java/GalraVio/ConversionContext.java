package GalraVio;

/**
 * What a conversion runs in, kept beside the converter (ModeContextPair).
 */
public interface ConversionContext {
}
