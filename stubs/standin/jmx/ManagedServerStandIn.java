/*
 * Stand-in for a managed server's remote management side, which this library only calls: a
 * JMXMP connector server on 127.0.0.1 over this JVM's platform MBean server, with the server
 * side of the security profile (standin.jmx.security.ServerProvider) that accepts the subjects
 * of the accounts it was started with and refuses all others.
 */
package standin.jmx;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.jmxmp.JMXMPConnectorServer;

import jeus.management.remote.ClientSideJeusMPUtility;

public class ManagedServerStandIn {
    /**
     * Environment key of the accounts (user to password) the security profile accepts.
     */
    public static final String ACCOUNTS = "standin.accounts";

    private final JMXConnectorServer server;

    private ManagedServerStandIn(JMXConnectorServer server) {
        this.server = server;
    }

    /**
     * Starts listening on 127.0.0.1 at port (0: any free port) for the given accounts.
     */
    public static ManagedServerStandIn start(int port, Map<String, String> accounts) throws IOException {
        Map<String, Object> env = new HashMap<>();
        env.put("jmx.remote.profiles", ClientSideJeusMPUtility.SECURITY_PROFILE);
        env.put("jmx.remote.profile.provider.pkgs", "standin.jmx");
        env.put("jmx.remote.default.class.loader", ManagedServerStandIn.class.getClassLoader());
        env.put(ACCOUNTS, accounts);
        JMXConnectorServer server = new JMXMPConnectorServer(new JMXServiceURL("jmxmp", "127.0.0.1", port), env,
                ManagementFactory.getPlatformMBeanServer());
        server.start();
        return new ManagedServerStandIn(server);
    }

    public JMXServiceURL getAddress() {
        return server.getAddress();
    }

    public void stop() throws IOException {
        server.stop();
    }

    /**
     * Arguments: port user password [user password ...]; serves until the JVM is stopped.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> accounts = new HashMap<>();
        for (int i = 1; i + 1 < args.length; i += 2) {
            accounts.put(args[i], args[i + 1]);
        }
        System.out.println(start(Integer.parseInt(args[0]), accounts).getAddress());
        Thread.currentThread().join();
    }
}
