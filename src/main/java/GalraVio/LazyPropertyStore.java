/*
 * Routes each named property to its own PropertySource, which the factory builds from that name's
 * value string on first access. The source is then cached for later reads, writes and locks. For
 * names absent from the values map, readToken returns null and the other operations do nothing.
 * isAvailable answers from the map alone, without building a source.
 */
package GalraVio;

import java.util.HashMap;

public class LazyPropertyStore implements PropertySource {
   /**
    * The lock is static, so loading is serialized across every store instance, not just this one.
    */
   private static final Object lock = new Object();
   private StringSource config;
   private HashMap<String, PropertySource> cache = new HashMap();
   /**
    * The caller's map is kept by reference and decides which names exist.
    */
   private HashMap<String, String> values;
   private PropertySourceFactory loader = new PropertySourceFactory();

   public LazyPropertyStore(StringSource c, HashMap<String, String> values) {
      this.config = c;
      this.values = values;
   }

   /**
    * Checked under the lock before building, so concurrent callers build each source
    * only once.
    */
   private PropertySource loadSource(String propertyName) throws Exception {
      synchronized(lock) {
         if (this.cache.containsKey(propertyName)) {
            return this.cache.get(propertyName);
         }

         if (!this.values.containsKey(propertyName)) {
            // A missing name is not cached, so a later lookup checks the map again.
            return null;
         }

         PropertySource val = this.loader.create(this.config, propertyName, this.values.get(propertyName));
         this.cache.put(propertyName, val);
         return val;
      }
   }

   @Override
   public boolean isAvailable(String name) throws Exception {
      return this.values.containsKey(name);
   }

   @Override
   public String readToken(String name) throws Exception {
      PropertySource subPropStore = this.loadSource(name);
      return subPropStore != null ? subPropStore.readToken(name) : null;
   }

   @Override
   public void writeToken(String name, String value) throws Exception {
      PropertySource subPropStore = this.loadSource(name);
      if (subPropStore != null) {
         subPropStore.writeToken(name, value);
      }

   }

   @Override
   public void acquireLock(String name, int value) throws Exception {
      PropertySource subPropStore = this.loadSource(name);
      if (subPropStore != null) {
         subPropStore.acquireLock(name, value);
      }

   }

   @Override
   public void releaseLock(String name) throws Exception {
      PropertySource subPropStore = this.loadSource(name);
      if (subPropStore != null) {
         subPropStore.releaseLock(name);
      }

   }
}
