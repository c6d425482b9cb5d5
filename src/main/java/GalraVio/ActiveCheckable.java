/*
 * Reports a check as active only while a channel has been set and that channel is not closed;
 * setTarget can switch or clear the channel at any time.
 */
package GalraVio;

class ActiveCheckable extends CheckableBase implements ActiveCheck {
   private Channel target;

   public ActiveCheckable(CheckOwner owner) {
      super(owner);
   }

   public void setTarget(Channel target) {
      this.target = target;
   }

   @Override
   protected boolean isActive() {
      return this.target != null && !this.target.isClosed();
   }
}
