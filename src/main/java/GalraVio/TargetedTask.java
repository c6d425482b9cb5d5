/*
 * Counts as active only while a target formatter is set and not closed; with no target it is
 * inactive.
 */
package GalraVio;

class TargetedTask extends CheckableBase implements ActiveCheck {
    private IndexedFormatter target;

    public TargetedTask(ActionContext actions) {
        super(actions);
    }

    public void setTarget(IndexedFormatter target) {
        this.target = target;
    }

    @Override
    protected boolean isActive() {
        return this.target != null && !this.target.isClosed();
    }
}
