/*
 * Provider for Alloy DB sources whose driver comes from one fixed driver class name, with a check
 * for matching connection URLs.
 */
package GalraVio;

import java.util.HashMap;

/**
 * Specialization of BaseProvider that supports connections and
 * other operations to an Alloy DB data source.
 */
public class AlloyDbProvider extends BaseProvider {

  public AlloyDbProvider(StringSource config) {
    super(config);
  }

  @Override
  protected BaseDriver createDriver(String connectionUrl,
                                    String userName,
                                    HashMap<String, String> connectProperties) throws Exception {

    BaseDriver connection;

    connection = BaseDriver.forUrl("cdata.jdbc.alloydb.AlloyDBDriver");


    return connection;
  }

  @Override
  public String getDriverClassName() {
    return "cdata.jdbc.alloydb.AlloyDBDriver";
  }

  /**
   * True only for a non-empty URL that contains "alloydb" or the full driver class name.
   */
  public static boolean isAlloyDbUrl(String connectionUrl) {
    return !LookupUtils.isEmpty(connectionUrl) &&
        (LookupUtils.contains(connectionUrl, "alloydb") || LookupUtils.contains(connectionUrl, "cdata.jdbc.alloydb.AlloyDBDriver"));
  }
}
