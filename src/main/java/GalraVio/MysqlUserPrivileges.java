/*
 * Fills default values for a MySQL user row, then returns the result built by the superclass. The
 * defaults are any host, every listed privilege off except reload, table locking and replication,
 * no resource limits, native password authentication, and an unexpired, unlocked account.
 */
package GalraVio;

final class MysqlUserPrivileges extends DefaultsBuilder {
   @Override
   public CustomFieldValue defaultPrivileges() throws Exception {
      this.put("Host", "%");
      this.put("Reload_priv", "Y");
      this.put("Shutdown_priv", "N");
      this.put("Process_priv", "N");
      this.put("File_priv", "N");
      this.put("References_priv", "N");
      this.put("Index_priv", "N");
      this.put("Super_priv", "N");
      this.put("Create_tmp_table_priv", "N");
      this.put("Lock_tables_priv", "Y");
      this.put("Repl_slave_priv", "Y");
      this.put("Repl_client_priv", "Y");
      this.put("Create_view_priv", "N");
      this.put("Create_routine_priv", "N");
      this.put("Alter_routine_priv", "N");
      this.put("Event_priv", "N");
      this.put("Trigger_priv", "N");
      // The limit columns are stored as int values, while the flags are strings.
      this.put("max_questions", 0);
      this.put("max_updates", 0);
      this.put("max_connections", 0);
      this.put("max_user_connections", 0);
      this.put("plugin", "mysql_native_password");
      this.put("password_expired", "N");
      this.put("account_locked", "N");
      this.put("Create_Tablespace_priv", "N");
      return super.defaultPrivileges();
   }
}
