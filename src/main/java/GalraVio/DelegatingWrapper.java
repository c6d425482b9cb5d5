/*
 * Wraps another Endpoint under its own name and passes every handle call to the delegate, while
 * prepare and priority changes are ignored. Cloning and copying return this same instance, so all
 * copies share one delegate and label. toString and location render the label and index as
 * "label:index".
 */
package GalraVio;

final class DelegatingWrapper extends Endpoint {
   private final Endpoint delegate;
   private String label;
   private int index;

   public DelegatingWrapper(String name, Endpoint delegate) {
      super(name, null);
      this.delegate = delegate;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   @Override
   public boolean handle(Exchange exchange) throws Exception {
      return this.delegate.handle(exchange);
   }

   @Override
   public void prepare(Exchange exchange) {
   }

   @Override
   public void setPriority(int priority) {
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return this.copy();
   }

   @Override
   public Endpoint copy() {
      return this;
   }

   @Override
   public String toString() {
      return this.getName() + "@" + this.label + ":" + this.index;
   }

   public String location() {
      return this.label + ":" + this.index;
   }
}
