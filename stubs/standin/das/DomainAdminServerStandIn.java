/*
 * Stand-in for the domain admin server's side of ServerManagerService: the real answers come
 * from a server that commands other machines, which this library does not hold. This one
 * answers the six live queries from a domain layout it is given.
 */
package standin.das;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jeus.util.server.ServerManagerService;

public class DomainAdminServerStandIn implements ServerManagerService.ServerManager {
    private final Map<String, List<String>> clusters;
    private final List<String> servers;
    private final Set<String> alive;

    /**
     * @param clusters each cluster's servers
     * @param servers every server of the domain
     * @param alive the servers that are up
     */
    public DomainAdminServerStandIn(Map<String, List<String>> clusters, List<String> servers, Set<String> alive) {
        this.clusters = clusters;
        this.servers = servers;
        this.alive = alive;
    }

    public List<String> aliveServerNamesInDomain() {
        List<String> result = new ArrayList<>(servers);
        result.retainAll(alive);
        return result;
    }

    public Set<String> allClusterNamesInDomain() {
        return new LinkedHashSet<>(clusters.keySet());
    }

    public List<String> allServerNamesInDomain() {
        return new ArrayList<>(servers);
    }

    public Set<String> aliveServerNamesInCluster(String clusterName) {
        Set<String> result = new LinkedHashSet<>(allServerNamesInCluster(clusterName));
        result.retainAll(alive);
        return result;
    }

    public List<String> allServerNamesInCluster(String clusterName) {
        return new ArrayList<>(clusters.getOrDefault(clusterName, Collections.emptyList()));
    }

    public boolean isServerAlive(String serverName) {
        return alive.contains(serverName);
    }
}
