/*
 * Maps a domain and server name to the lock, pid, state and address files in that server's own
 * folder under the JEUS home. The folder is created on each lookup, so callers can write the
 * returned file directly.
 */
package jeus.nodemanager;

import java.io.File;

import jeus.util.properties.JeusBootstrapProperties;

/**
 * The node manager's files of each server, in JEUS_HOME/nodemanager/<domain>/<server>/.
 */
public class NodeManagerContext {
    public File getLockFile(String domainName, String serverName) {
        return serverFile(domainName, serverName, "server.lock");
    }

    public File getPidFile(String domainName, String serverName) {
        return serverFile(domainName, serverName, "server.pid");
    }

    public File getStateFile(String domainName, String serverName) {
        return serverFile(domainName, serverName, "server.state");
    }

    /**
     * Holds the address the server elected itself, host:port.
     */
    public File getAddressFile(String domainName, String serverName) {
        return serverFile(domainName, serverName, "server.address");
    }

    /**
     * For domain1 and server1, the state file is
     * JEUS_HOME/nodemanager/domain1/server1/server.state.
     */
    private File serverFile(String domainName, String serverName, String fileName) {
        File dir = new File(JeusBootstrapProperties.JEUS_HOME + File.separator + "nodemanager" + File.separator
                + domainName + File.separator + serverName);
        // The result is ignored: a folder that already exists just makes mkdirs return false.
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
