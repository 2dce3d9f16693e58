/*
 * Exercises ServerLifeCycleCallback for server s1 of a fresh domain under the node manager's
 * shared context. afterStartServer writes pid and state files ending in CRLF and starts a thread
 * named ServerStateChecker for the server. The manager's state requests then go to the address
 * written in the address file. Before each test, a listening socket is opened, its address written
 * to that file and the server lock taken. Afterwards the socket is closed and
 * afterStopServer(true, false) ends monitoring.
 */
package jeus.nodemanager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jeus.management.j2ee.JeusServerState;
import jeus.nodemanager.exception.NodeManagerException;

class ServerLifeCycleCallbackTest {
    /**
     * A domain name unique to this instance keeps its pid, state, lock and address files apart
     * from other tests.
     */
    private final String domain = "dc" + System.nanoTime();
    private final NodeManagerContext context = JeusNodeManager.getInstance().getContext();
    private final File pidFile = context.getPidFile(domain, "s1");
    private final File stateFile = context.getStateFile(domain, "s1");
    private final File lockFile = context.getLockFile(domain, "s1");
    private final ServerLifeCycleManager manager = new DomainManager(domain).addServerManager("s1");
    private final ServerLifeCycleCallback callback = new ServerLifeCycleCallback(domain, "s1", 4242, manager, true);
    private ServerSocket server;

    @BeforeEach
    void startServer() throws IOException {
        server = new ServerSocket(0);
        Files.writeString(context.getAddressFile(domain, "s1").toPath(), "localhost:" + server.getLocalPort());
        // The lock must be free when the test starts, and the unique domain name ensures that.
        assertTrue(JeusNodeManager.getLockManager().acquireLock(lockFile));
    }

    @AfterEach
    void stopServer() throws IOException {
        server.close();
        callback.afterStopServer(true, false);
    }

    /**
     * Finds the monitoring thread by its exact name among live threads, or null when none runs.
     */
    private Thread checker() {
        String name = "ServerStateChecker[domain=" + domain + ", server=s1]";
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(name)).findFirst().orElse(null);
    }

    @Test
    void startWritesFilesAndMonitorsTheServer() throws Exception {
        String running = JeusServerState.RUNNING.toString();
        callback.afterStartServer(running);
        // The pid passed to the constructor is written with a CRLF line end.
        assertEquals("4242\r\n", Files.readString(pidFile.toPath()));
        assertEquals(running + "\r\n", Files.readString(stateFile.toPath()));
        assertTrue(checker().isAlive());
        assertEquals(running, manager.getServerStateForRequest());
        server.close();
        // With the socket closed, a state request fails, which shows the manager queries the
        // server over that address.
        assertThrows(NodeManagerException.class, manager::getServerStateForRequest);
    }

    @Test
    void pidAndStateAreRewrittenOnlyWhenChanged() throws Exception {
        callback.updateServerPid(4242);
        // Overwriting the file with x reveals whether the next call rewrote it. The same pid
        // leaves x, and pid 4343 rewrites the file.
        Files.writeString(pidFile.toPath(), "x");
        callback.updateServerPid(4242);
        assertEquals("x", Files.readString(pidFile.toPath()));
        callback.updateServerPid(4343);
        assertEquals("4343\r\n", Files.readString(pidFile.toPath()));

        callback.updateServerState(JeusServerState.STANDBY.toString());
        Files.writeString(stateFile.toPath(), "x");
        callback.updateServerState(JeusServerState.STANDBY.toString());
        // A repeated state and a null state both leave the file untouched.
        callback.updateServerState(null);
        assertEquals("x", Files.readString(stateFile.toPath()));
    }

    @Test
    void monitoringEndsWhenTheServerGoesDown() throws Exception {
        callback.afterStartServer(JeusServerState.RUNNING.toString());
        Thread checker = checker();
        callback.updateServerState(JeusServerState.SHUTTING_DOWN.toString());
        // The wait is three monitoring periods, enough for the checker to see SHUTTING_DOWN, stop,
        // and mark the server down.
        checker.join(3 * JeusNodeManager.getInstance().getConfig().getServerMonitoringPeriod());
        assertFalse(checker.isAlive());
        assertTrue(manager.getDownServer());
    }

    @Test
    void normalStopDeletesPidLockAndStateFiles() throws Exception {
        callback.afterStartServer(JeusServerState.RUNNING.toString());
        Thread checker = checker();
        // The pair (false, true) ends monitoring and deletes the pid, lock and state files.
        callback.afterStopServer(false, true);
        checker.join(1000);
        assertFalse(checker.isAlive());
        assertFalse(pidFile.exists() || lockFile.exists() || stateFile.exists());
    }

    @Test
    void stopKeepsFilesWhenTheNodeManagerGoesDownOrTheStopIsAbnormal() throws Exception {
        callback.afterStartServer(JeusServerState.RUNNING.toString());
        // The pair (false, false) keeps all three files but releases the lock, so it can be taken
        // again.
        callback.afterStopServer(false, false);
        assertTrue(pidFile.exists() && lockFile.exists() && stateFile.exists());
        assertTrue(JeusNodeManager.getLockManager().acquireLock(lockFile), "the lock was released");
        // The pair (true, true) deletes the pid and lock files but keeps the state file.
        callback.afterStopServer(true, true);
        assertFalse(pidFile.exists() || lockFile.exists());
        assertTrue(stateFile.exists());
    }
}
