package GalraVio;

/** A transform that takes the XTS tweak options of CipherInitializer. */
public interface CipherParametersHolder {

    void setInitialTweak(long tweak);

    void setDataUnitLength(int length);
}
