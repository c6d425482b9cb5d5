package GalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ComponentWrappersTest {

    /** A listener of the given interface that records "method args..." for each event. */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, List<String> events) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            events.add(m.getName() + " " + Arrays.deepToString(args));
            return null;
        });
    }

    @Test
    void wrappersForwardTheirEnginesEventsAndDropThemWithoutAListener() {
        List<String> events = new ArrayList<>();

        ClientConfigWrapper as4 = new ClientConfigWrapper(recorder(ClientListener.class, events));
        assertEquals("AES128GCM", as4.getSetting("ciphername"));
        assertEquals("http://docs.oasis-open.org/ebxml-msg/as4/200902/service", as4.getSetting("ServiceNamespace"));
        as4.addEntry("hello");
        as4.addRecord(7, "invoice", "a", "b");
        assertEquals(List.of("onText [hello]", "onCode [1]", "onFullEntry [7, invoice, a, b]", "onCode [2]"), events);
        RuntimeWrapper e = assertThrows(RuntimeWrapper.class, () -> as4.getSetting("NoSuchSetting"));
        assertTrue(e.getCause() instanceof PacketException);

        events.clear();
        CallbackForwarder forwarder = new CallbackForwarder(recorder(Listener.class, events));
        assertEquals("us", forwarder.query("Country"));
        forwarder.append("x");
        forwarder.addRow(3, "dt", "remote", "contents");
        assertEquals(List.of("onPair [Country, us]", "onText [x]", "onCount [1]", "onRecord [3, dt, contents]", "onCount [2]"),
                events);

        events.clear();
        ClientSettingsWrapper settings = new ClientSettingsWrapper(recorder(SettingsListener.class, events));
        assertEquals("4", settings.getProperty("Verbosity"));
        assertEquals(List.of("onRecord [Verbosity, 2, 4, 4, [false]]", "onCode [0]"), events);
        assertThrows(RuntimeWrapper.class, () -> settings.getProperty("Nope"));

        // without a listener the same calls work and the events go nowhere
        new ClientConfigWrapper().addEntry("quiet");
        new CallbackForwarder().append("quiet");
        assertEquals("", new ClientSettingsWrapper().getProperty("Prefix"));
    }
}
