package GalraVio;

/**
 * A check whether work for an owner may go on. Each subclass overrides one of the three
 * predicates with the state of its target; check() holds only while all three hold.
 */
abstract class CheckableBase implements ActiveCheck {
    protected final Object owner;

    protected CheckableBase(Object owner) {
        this.owner = owner;
    }

    protected boolean isActive() {
        return true;
    }

    protected boolean isValid() {
        return true;
    }

    protected boolean canContinue() {
        return true;
    }

    @Override
    public boolean check() {
        return isActive() && isValid() && canContinue();
    }
}
