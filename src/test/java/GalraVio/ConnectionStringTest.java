package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** Rules of the connection-string parser and builder, and the shared string helpers they rest on. */
class ConnectionStringTest {

    @Test
    void parserQuotingAndRepeats() throws Exception {
        Hashtable<String, String> s = ConfigParser.readByName(" User = me ;Other='a;b=''c''';;user=you");
        assertEquals("a;b='c'", s.get("Other"));
        assertEquals("you", s.get("user"));
        assertNull(s.get("User"), "a later setting of the same name in another case replaces the first");
        assertThrows(ConversionException.class, () -> ConfigParser.readByName("Other='open"));
        assertThrows(ConversionException.class, () -> ConfigParser.readByName("=x"));
        assertThrows(ConversionException.class, () -> ConfigParser.readByName("Other='a'b"));
    }

    @Test
    void builderOverlaysDefaults() throws Exception {
        Hashtable<String, String> s = ConfigParser.readByName(
                ConnectionStringBuilder.buildConnectionString("AUTHSCHEME=OKTA;Timeout=;Extra=1;Other='a;\"b\"'"));
        assertEquals("a;\"b\"", s.get("other"), "a value holding ';' or quotes reads back whole");
        assertEquals("OKTA", s.get("authscheme"));
        assertNull(s.get("timeout"), "an empty value drops the default");
        assertEquals("1", s.get("extra"));
        assertEquals("https://api.intacct.com/ia/xml/xmlgw.phtml", s.get("url"));
    }

    @Test
    void helpers() throws Exception {
        assertEquals("It doesn't {2} a b", MessageUtil.format("It doesn't {2} {0} {1}", "a", "b"));
        assertArrayEquals(new String[] {"a", "", "b.c"}, LookupUtils.split("a\\\\b.c", "\\"));
        assertThrows(ConversionException.class, () -> LookupUtils.toBoolean("maybe", false));
        assertTrue(LookupUtils.toBoolean(" Yes ", false));
        assertTrue(LookupUtils.endsWith("x.RSD", ".rsd", true));
        assertFalse(LookupUtils.endsWith("d", ".rsd", true));
    }
}
