/*
 * Holds per-domain node manager state. Its core is a concurrent map from server name to
 * ServerLifeCycleManager, filled lazily by addServerManager. Alongside it sit rolling-patch info,
 * a restart list, a lock object handed to callers for booting, and DAS identification. setDasInfo
 * looks the DAS up in that map, so addServerManager must have run for that name first.
 */
package jeus.nodemanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jeus.nodemanager.exception.NodeManagerException;

public class DomainManager {
	private String domainName;
    private final ConcurrentHashMap<String, ServerLifeCycleManager> serverManagerMap = new ConcurrentHashMap<String, ServerLifeCycleManager>();
    private String rollingPatchInfo;
    private List<String> restartServerList;
    /**
     * Never locked inside this class; callers obtain it via getBootingLock and synchronize on it
     * themselves.
     */
    private final Object bootingLock = new Object();
    private boolean dasNodeManager;
    private String dasName;
    
	public DomainManager(String domainName) {
		this.domainName = domainName;
	}
    
	public ServerLifeCycleManager getServerManager(final String serverName) {
		return serverManagerMap.get(serverName);
	}

	public ServerLifeCycleManager addServerManager(final String serverName) {
		ServerLifeCycleManager serverLifeCycleManager = serverManagerMap.get(serverName);
		if (serverLifeCycleManager == null) { 
			serverLifeCycleManager = new ServerLifeCycleManager(domainName, serverName);
			// putIfAbsent returns null when this call inserted the new manager, or the existing
			// one when another thread won the race. With two threads adding "s1" at once, both end
			// up returning the same instance.
			serverLifeCycleManager = serverManagerMap.putIfAbsent(serverName, serverLifeCycleManager);
		}
		if (serverLifeCycleManager == null) {
			return serverManagerMap.get(serverName);
		}
		
		return serverLifeCycleManager;	
	}

	public void removeServerManager(final String serverName) {
		ServerLifeCycleManager serverLifeCycleManager = serverManagerMap.remove(serverName);
		if(serverLifeCycleManager == null) {
			// Removing a name that has no manager is treated as an error rather than ignored.
			throw new IllegalStateException("server[" + serverName + "] do not exist ");
		}
	}

	public Map<String,ServerLifeCycleManager> getServerManagerMap() {
		// Returns the live map, so callers' changes alter the domain's servers directly.
		return serverManagerMap;
	}

	public Object getBootingLock() {
		return bootingLock;
	}

	public String getRollingPatchInfo() {
		return rollingPatchInfo;
	}

	public void setRollingPatchInfo(String rollingPatchInfo) {
		this.rollingPatchInfo = rollingPatchInfo;
	}

	public List<String> getRestartServerList() {
		if (restartServerList == null) {
			// A fresh empty list is returned when none is set; additions to it are not kept.
			return new ArrayList<String>();
		}
		return restartServerList;
	}

	public void setRestartServerList(List<String> restartServerList) {
		this.restartServerList = restartServerList;
	}

	/**
	 * Only For DAS
	 */
	public void setDasInfo(String dasName, String dasUrl, long pid, String serverState, String username, String password) throws NodeManagerException {
		ServerLifeCycleManager serverLifeCycleManager = getServerManager(dasName);
		serverLifeCycleManager.initializeDasInfo(dasUrl, pid, serverState, username, password);
	}

	public void setDasNodeManager(String dasName) {
		// The flag is only ever set, never cleared.
		this.dasNodeManager = true;
		this.dasName = dasName;
		
	}

	public boolean isDasNodeManager() {
		return dasNodeManager;
	}

    public String getDasName() {
	    return dasName;
    }
    
}
