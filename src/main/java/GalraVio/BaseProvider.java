package GalraVio;

import java.util.HashMap;

/**
 * A provider of connections to one kind of cache database: it picks the vendor driver wrapper
 * (createDriver) for the connection settings it was made with.
 */
public abstract class BaseProvider {

  private final StringSource config;

  public BaseProvider(StringSource config) {
    this.config = config;
  }

  protected abstract BaseDriver createDriver(String connectionUrl,
                                             String userName,
                                             HashMap<String, String> connectProperties) throws Exception;

  public abstract String getDriverClassName();
}
