package GalraVio;

/** Base of the option holders: they are Cloneable (shallow copies). */
public abstract class OptionsBase implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
