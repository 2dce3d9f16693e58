/*
 * Checks that AbstractMBeanServerConnectionManager connects over JMX to a managed server with a
 * JEUS Subject and reads attributes. It keeps one JMXConnectorWrapper per HostInfo in the static
 * serverConnectionMap and otherwise uses the Subject bound to the current thread. Each test starts
 * a server on a free port with one account. Afterwards it closes all cached connectors before
 * stopping the server, so the static map carries no live connector into the next test.
 */
package jeus.management.enterprise.agent;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.security.PrivilegedExceptionAction;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jeus.security.base.Subject;
import jeus.util.HostInfo;
import standin.jmx.ManagedServerStandIn;

class AbstractMBeanServerConnectionManagerTest {
    private ManagedServerStandIn server;
    private HostInfo host;
    private final Subject admin = Subject.makeSubject("administrator", "secret");

    /**
     * An empty anonymous subclass, because the manager class is abstract.
     */
    private final AbstractMBeanServerConnectionManager manager = new AbstractMBeanServerConnectionManager() {
    };

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back for the HostInfo.
        server = ManagedServerStandIn.start(0, Map.of("administrator", "secret"));
        host = new HostInfo("localhost", server.getAddress().getPort());
    }

    @AfterEach
    void stopServer() throws IOException {
        manager.closeAll();
        server.stop();
    }

    /**
     * The expected value is this JVM's own VM name, so the managed server is expected to serve
     * this JVM's platform MBeans.
     */
    private static Object vmName(MBeanServerConnection connection) throws Exception {
        return connection.getAttribute(new ObjectName("java.lang:type=Runtime"), "VmName");
    }

    @Test
    void readsAnAttributeOverTheSecurityProfile() throws Exception {
        assertEquals(ManagementFactory.getRuntimeMXBean().getVmName(), vmName(manager.get(host, admin)));
    }

    @Test
    void sharesOneConnectorPerHostUntilClosed() throws Exception {
        manager.get(host, admin);
        // Reaches into the static map to compare wrapper identity across calls.
        JMXConnectorWrapper first = AbstractMBeanServerConnectionManager.serverConnectionMap.get(host);
        manager.get(host, admin);
        assertSame(first, AbstractMBeanServerConnectionManager.serverConnectionMap.get(host));
        manager.closeAll();
        // After closeAll, the old wrapper's connection fails with IOException, and the next get
        // builds a new wrapper.
        assertThrows(IOException.class, () -> first.getConnection(admin).getMBeanCount());
        assertNotNull(vmName(manager.get(host, admin)));
        assertNotSame(first, AbstractMBeanServerConnectionManager.serverConnectionMap.get(host));
    }

    @Test
    void wrongPasswordIsRefusedAndRetried() throws Exception {
        // A refused login must leave no entry in the map, so the retry with the right password
        // opens a fresh connection.
        assertThrows(IOException.class, () -> manager.get(host, Subject.makeSubject("administrator", "wrong")));
        assertNull(AbstractMBeanServerConnectionManager.serverConnectionMap.get(host));
        assertNotNull(vmName(manager.get(host, admin)));
    }

    @Test
    @SuppressWarnings("removal")
    void connectsAsTheCurrentSubject() throws Exception {
        // get(host) without a Subject uses the one bound by Subject.doAs. The removal warning
        // comes from doAs being deprecated for removal in recent JDKs.
        Object name = javax.security.auth.Subject.doAs(admin.getRealSubject(),
                (PrivilegedExceptionAction<Object>) () -> vmName(manager.get(host)));
        assertEquals(ManagementFactory.getRuntimeMXBean().getVmName(), name);
        // Outside doAs no Subject is bound, and get refuses with IllegalStateException.
        IllegalStateException none = assertThrows(IllegalStateException.class, () -> manager.get(host));
        assertTrue(none.getMessage().contains("no subject is logged in"));
    }
}
