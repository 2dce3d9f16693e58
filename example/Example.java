/*
 * Sets jeus.home to a new temporary folder and jeus.domain.name to domain1. It then reads the
 * Runtime MBean's VmName through a connection the manager opens for the administrator subject, and
 * closes the manager and the server however the read ends. Last, it prints the launch command
 * built for server1 from an inline option reader, and the path that config:/domain.xml resolves
 * to.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import jeus.launcher.ServerOptionReader;
import jeus.launcher.ServerProcessCommandBuilder;
import jeus.management.enterprise.agent.AbstractMBeanServerConnectionManager;
import jeus.security.base.Subject;
import jeus.server.util.ServerUtil;
import jeus.util.HostInfo;
import standin.jmx.ManagedServerStandIn;

/**
 * Reads an attribute from the stand-in managed server as an account, builds a server's launch
 * command and resolves a config:/ path, for a domain "domain1" in a new installation folder.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Path home = Files.createTempDirectory("jeus-home");
        // Both properties are set before any domain lookup, because JeusEnvironment.currentDomain
        // builds the domain from jeus.domain.name on its first call and keeps it.
        System.setProperty("jeus.home", home.toString());
        System.setProperty("jeus.domain.name", "domain1");

        ManagedServerStandIn server = ManagedServerStandIn.start(0, Map.of("administrator", "secret"));
        // An empty anonymous subclass is enough to instantiate the abstract manager.
        AbstractMBeanServerConnectionManager manager = new AbstractMBeanServerConnectionManager() {
        };
        try {
            // The subject carries the same name and password as the account map the server was
            // started with.
            MBeanServerConnection connection = manager.get(new HostInfo("localhost", server.getAddress().getPort()),
                    Subject.makeSubject("administrator", "secret"));
            System.out.println("VmName read as administrator: "
                    + connection.getAttribute(new ObjectName("java.lang:type=Runtime"), "VmName"));
        } finally {
            manager.closeAll();
            server.stop();
        }

        ServerOptionReader options = new ServerOptionReader() {
            public String getServerName() { return "server1"; }
            public boolean isProductionMode() { return true; }
            // A fresh ArrayList is returned rather than the immutable List.of result, because the
            // builder may change the list it gets.
            public List<String> getJvmOptionList() { return new java.util.ArrayList<>(List.of("-Xmx512m")); }
            public String getBootClassloaderAppendClassPath() { return null; }
            public String getJeusClassloaderAppendClassPath() { return null; }
            public String getJeusClassloaderAppendDirs() { return null; }
            public String getProfileClassOptionName() { return null; }
            public String getServerLogHome() { return null; }
            public String getDomainLogHome() { return home.resolve("domains/domain1/servers").toString(); }
            public String getDefaultLogHome() { return null; }
        };
        System.out.println("launch command of server1: " + new ServerProcessCommandBuilder("domain1", false).build(options, false));

        System.out.println("config:/domain.xml resolves to " + ServerUtil.getDasDependentPath("config:/domain.xml"));
    }
}
