/*
 * Presets Host to "%" and each listed privilege flag to "N" through setDefault, then returns
 * whatever the base build produces.
 */
package GalraVio;

final class DefaultUserPrivileges extends DefaultsBuilder 
{
    @Override
    public CustomFieldValue build() throws Exception
    {
        setDefault("Host", "%");
        setDefault("References_priv", "N");
        setDefault("Index_priv", "N");
        setDefault("Create_tmp_table_priv", "N");
        setDefault("Create_view_priv", "N");
        setDefault("Create_routine_priv", "N");
        setDefault("Alter_routine_priv", "N");
        setDefault("Event_priv", "N");
        setDefault("Trigger_priv", "N");
        return super.build();
    }
}
