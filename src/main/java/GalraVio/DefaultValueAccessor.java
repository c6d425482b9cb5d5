package GalraVio;

/**
 * The accessor a holder makes for itself: the holder it reads, and the flag the holder makes it with
 * (an OptionalValueHolder, which has no name, sets it to false).
 */
class DefaultValueAccessor implements ValueAccessor {

    private final boolean flag;
    private final NamedValueHolder holder;

    DefaultValueAccessor(boolean flag, NamedValueHolder holder) {
        this.flag = flag;
        this.holder = holder;
    }
}
