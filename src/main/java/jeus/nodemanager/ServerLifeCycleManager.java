package jeus.nodemanager;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import jeus.management.j2ee.JeusServerState;
import jeus.nodemanager.exception.NodeManagerException;
import jeus.util.HostInfo;
import jeus.util.JeusBootstrapPropertyValues;

/**
 * What the node manager knows of one server: its URL, and its state from the state file.
 */
public class ServerLifeCycleManager {
    private static final int CONNECT_TIMEOUT = 3000;

    private final String serverName;
    private final File stateFile;
    private volatile String serverUrl;
    private long pid;
    private String serverState;
    private String username;
    private String password;

    public ServerLifeCycleManager(String domainName, String serverName) {
        this.serverName = serverName;
        this.stateFile = JeusNodeManager.getInstance().getContext().getStateFile(domainName, serverName);
    }

    /**
     * Records the domain admin server this node manager runs beside.
     */
    public void initializeDasInfo(String url, long pid, String serverState, String username, String password)
            throws NodeManagerException {
        if (JeusServerState.fromString(serverState) == null) {
            throw new NodeManagerException("unknown state [" + serverState + "] of server " + serverName);
        }
        this.serverUrl = url;
        this.pid = pid;
        this.serverState = serverState;
        this.username = username;
        this.password = password;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * The server's state, once its URL answers a connect.
     */
    public String getServerStateForRequest() throws NodeManagerException {
        String url = serverUrl;
        if (url == null || url.isEmpty()) {
            throw new NodeManagerException("the URL of server " + serverName + " is not known yet");
        }
        HostInfo hostInfo = HostInfo.fromServerAddressToHostInfo(url);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(hostInfo.getHostname(), hostInfo.getPort()), CONNECT_TIMEOUT);
        } catch (IOException e) {
            throw new NodeManagerException("server " + serverName + " does not answer at " + url, e);
        }
        return getServerState();
    }

    /**
     * True while the server is shutting down or shut down.
     */
    public boolean getDownServer() {
        JeusServerState state = JeusServerState.fromString(getServerState());
        return state != null && (state.isShuttingDown() || state.isShutdown() || state.needToRestart());
    }

    /**
     * The state last written to the server's state file, else the recorded one.
     */
    private String getServerState() {
        try {
            List<String> lines = Files.readAllLines(stateFile.toPath(), Charset.forName(JeusBootstrapPropertyValues.FILE_ENCODING));
            if (!lines.isEmpty()) {
                return lines.get(0).trim();
            }
        } catch (IOException e) {
            // no state file yet
        }
        return serverState;
    }
}
