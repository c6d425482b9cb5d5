package GalraVio;

import java.util.Hashtable;

/**
 * State of the work running on a thread (see CurrentContext), kept as named values.
 */
public class ExecutionContext {

  private final Hashtable<String, Object> context = new Hashtable<>();

  /**
   * The named values; cleared when a writer fails so no partial state carries over.
   */
  public Hashtable<String, Object> getContext() {
    return context;
  }
}
