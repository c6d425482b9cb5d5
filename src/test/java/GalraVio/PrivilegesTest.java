package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Default privileges of a new MySQL user row and privilege sets (flags, grant, isGranted, copy). */
class PrivilegesTest {

    @Test
    void defaultsOfANewUserRow() throws Exception {
        CustomFieldValue row = new MysqlUserPrivileges().defaultPrivileges();
        assertEquals("%", row.get("Host"));
        assertEquals("Y", row.get("Reload_priv"));
        assertEquals("N", row.get("Super_priv"));
        assertEquals("0", row.get("max_user_connections"));
        assertEquals("mysql_native_password", row.get("plugin"));
        assertEquals(25, row.size());
        CustomFieldValue plain = new DefaultUserPrivileges().build();
        assertEquals(9, plain.size());
        // every default of the plain row is the MySQL row's default too
        for (String key : plain.keys()) {
            assertEquals(row.get(key), plain.get(key), key);
        }
    }

    @Test
    void flagsGrantAndCopies() throws Exception {
        PrivilegeSet set = new PrivilegeSet("reader", null);
        set.applyFlags(0x20 | 0x08 | 0x10);
        for (PrivilegeType granted : new PrivilegeType[] {PrivilegeType.Create_priv, PrivilegeType.Create_user_priv,
                PrivilegeType.Select_priv, PrivilegeType.Show_db_priv, PrivilegeType.Show_view_priv}) {
            assertTrue(set.isGranted(granted), granted.name());
        }
        for (PrivilegeType refused : new PrivilegeType[] {PrivilegeType.Insert_priv, PrivilegeType.Update_priv,
                PrivilegeType.Delete_priv, PrivilegeType.Drop_priv, PrivilegeType.Grant_priv}) {
            assertFalse(set.isGranted(refused), refused.name());
        }
        AbstractPrivilege copy = (AbstractPrivilege) set.clone();
        assertInstanceOf(CompositePrivilege.class, copy);
        copy.grant(PrivilegeType.All_priv);
        assertTrue(copy.isGranted(PrivilegeType.Drop_priv));
        assertTrue(copy.isGranted(PrivilegeType.Select_priv));
        assertFalse(set.isGranted(PrivilegeType.Drop_priv));
        set.applyFlags(0x40 | 0x80 | 1 | 2 | 4);
        assertTrue(set.isGranted(PrivilegeType.Drop_priv) && set.isGranted(PrivilegeType.Grant_priv)
                && set.isGranted(PrivilegeType.Insert_priv) && set.isGranted(PrivilegeType.Update_priv)
                && set.isGranted(PrivilegeType.Delete_priv));
    }
}
