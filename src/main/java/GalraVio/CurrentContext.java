package GalraVio;

/**
 * Holds one ExecutionContext per thread.
 */
public final class CurrentContext {

  static class ContextHolder extends ThreadLocal {
    private ContextHolder() {
    }

    @Override
    public Object initialValue() {
      // A thread that never set a value gets null from current().
      return null;
    }

  }

  private static ContextHolder holder = new ContextHolder();

  /**
   * Returns the context object held for the current thread.
   */
  public static ExecutionContext current() {
    // Returns null when nothing is set for this thread.
    return (ExecutionContext)holder.get();
  }

  /**
   * Sets the context object for the current thread; nothing else sets it.
   */
  public static void set(ExecutionContext context) {
    holder.set(context);
  }
  
}
