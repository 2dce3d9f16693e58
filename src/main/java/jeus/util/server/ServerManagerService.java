package jeus.util.server;

import java.util.List;
import java.util.Set;

/**
 * Holds the live view of the domain's servers. The domain admin server answers these queries:
 * the server that hosts this library installs its implementation with setService.
 */
public class ServerManagerService {
    private static final ServerManagerService instance = new ServerManagerService();

    private volatile ServerManager service;

    public static ServerManagerService getInstance() {
        return instance;
    }

    public ServerManager getService() {
        ServerManager service = this.service;
        if (service == null) {
            throw new IllegalStateException("no server manager service is installed; the domain admin server installs it");
        }
        return service;
    }

    public void setService(ServerManager service) {
        this.service = service;
    }

    /**
     * The live queries on the domain's servers and clusters.
     */
    public interface ServerManager {
        List<String> aliveServerNamesInDomain();

        Set<String> allClusterNamesInDomain();

        List<String> allServerNamesInDomain();

        Set<String> aliveServerNamesInCluster(String clusterName);

        List<String> allServerNamesInCluster(String clusterName);

        boolean isServerAlive(String serverName);
    }
}
