/*
 * Records a managed server's lifecycle in per-server files and can watch the server while it runs.
 * The constructor resolves the lock, pid, state and address files once from the node manager
 * context. afterStartServer writes the pid and state, loads the address file into the lifecycle
 * manager as the server URL, and, if checkState is set, starts a daemon thread that polls the
 * server. afterStopServer releases the lock, deletes files on a normal stop and stops that thread.
 * I/O errors on these files are logged rather than thrown.
 */
package jeus.nodemanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;

import jeus.nodemanager.exception.NodeManagerException;
import jeus.util.JeusBootstrapPropertyValues;
import jeus.util.file.FileLockManager;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_NodeManager;

public class ServerLifeCycleCallback {

    // lock manager for lock files
    private static final FileLockManager lockManager = JeusNodeManager.getLockManager();

    private String domainName;
    private String serverName;

    /**
     * Pid given at construction; updateServerPid never reassigns it, so later pids are always
     * compared against this value.
     */
    private int pid;
    /**
     * Last state written; null until the first update, so the first non-null state is always
     * written.
     */
    private String serverState;
    private ServerLifeCycleManager serverLifeCycleManager;
    private final boolean checkState;

    // context
    private File lockFile;
    private File pidFile;
    private File stateFile;
    private File addressFile;

    // state checking
    private ServerStateMonitoring serverStateMonitoring;
    /**
     * Set only after a pid write succeeds; until then every updateServerPid call writes, even for
     * the same pid.
     */
    private boolean initiated;

    // logger
    private static final JeusLogger logger = JeusNodeManager.getLogger();

    /**
     * Needs JeusNodeManager's instance and context to be ready, because all four file paths are
     * fixed here and reused by every later call.
     */
    public ServerLifeCycleCallback(String domainName, String serverName, int pid, ServerLifeCycleManager serverLifeCycleManager, boolean checkState) {
        this.domainName = domainName;
        this.serverName = serverName;
        this.pid = pid;
        this.serverLifeCycleManager = serverLifeCycleManager;
        this.checkState = checkState;

        NodeManagerContext context = JeusNodeManager.getInstance().getContext();
        lockFile = context.getLockFile(domainName, serverName);
        pidFile = context.getPidFile(domainName, serverName);
        stateFile = context.getStateFile(domainName, serverName);
        addressFile = context.getAddressFile(domainName, serverName);
    }

    /**
     * Notify the server has been started and to be available for request.
     *
     * @param serverState notified state of server
     */
    public void afterStartServer(String serverState) throws NodeManagerException {
        // Write failures are logged inside these methods, so the address is still read and
        // monitoring still starts.
        updateServerPid(pid);
        updateServerState(serverState);

        // set the url the server elected itself.
        BufferedReader addressReader = null;
        try {
            addressReader = new BufferedReader(new InputStreamReader(new FileInputStream(addressFile)));

            StringBuilder buffer = new StringBuilder();
            String line = null;
            // Lines are joined without separators: an address file holding "a" and "b" on two
            // lines gives "ab", and an empty file gives "".
            while ((line = addressReader.readLine()) != null) {
                buffer.append(line);
            }
            // Reached only if the whole read succeeds; on an IOException, such as a missing file,
            // the URL is left unchanged.
            serverLifeCycleManager.setServerUrl(buffer.toString());
        } catch (IOException e) {
            if (logger.isLoggable(JeusMessage_NodeManager._131_LEVEL)) {
                logger.log(JeusMessage_NodeManager._131_LEVEL, JeusMessage_NodeManager._131, serverName, e);
            }
        } finally {
            if (addressReader != null) {
                try {
                    addressReader.close();
                } catch (IOException e) {
                    if (logger.isLoggable(JeusMessage_NodeManager._132_LEVEL)) {
                        logger.log(JeusMessage_NodeManager._132_LEVEL, JeusMessage_NodeManager._132, serverName, e);
                    }
                }
            }
        }

        // run state monitoring thread
        if (checkState) {
            // Each call creates a new thread, and the field keeps only the latest one, which is
            // the only one afterStopServer stops.
            serverStateMonitoring = new ServerStateMonitoring();
            serverStateMonitoring.start();
        }
    }

    /**
     * Notify the PID of server.
     *
     * @param pid the server pid
     */
    public void updateServerPid(int pid) {
        // With construction pid 100, a first call with 100 writes and later calls with 100 skip;
        // calls with 200 write every time, since this.pid stays 100.
        if (initiated && pid == this.pid) {
            return;
        }

        FileOutputStream pidFout = null;
        try {
            // The stream truncates the file, so it holds one pid followed by CRLF.
            pidFout = new FileOutputStream(pidFile);
            pidFout.write((pid + "\r\n").getBytes(JeusBootstrapPropertyValues.FILE_ENCODING));
            initiated = true;
        } catch (IOException e) {
            if (logger.isLoggable(JeusMessage_NodeManager._133_LEVEL)) {
                logger.log(JeusMessage_NodeManager._133_LEVEL, JeusMessage_NodeManager._133, serverName, e);
            }
        } finally {
            if (pidFout != null) {
                try {
                    pidFout.close();
                } catch (IOException e) {
                    if (logger.isLoggable(JeusMessage_NodeManager._134_LEVEL)) {
                        logger.log(JeusMessage_NodeManager._134_LEVEL, JeusMessage_NodeManager._134, serverName, e);
                    }
                }
            }
        }
    }

    /**
     * Notify the state of server.
     *
     * @param serverState the server state
     */
    public void updateServerState(String serverState) {
        // Null is ignored, and repeating the current state causes no write.
        if (serverState == null || serverState.equals(this.serverState)) {
            return;
        }

        // The cache is updated before writing, so a failed write is not retried when the same
        // state is reported again.
        this.serverState = serverState;
        FileOutputStream stateFout = null;
        try {
            stateFout = new FileOutputStream(stateFile);
            stateFout.write((serverState + "\r\n").getBytes(JeusBootstrapPropertyValues.FILE_ENCODING));
        } catch (IOException e) {
            if (logger.isLoggable(JeusMessage_NodeManager._130_LEVEL)) {
                logger.log(JeusMessage_NodeManager._130_LEVEL, JeusMessage_NodeManager._130, serverName, e);
            }
        } finally {
            if (stateFout != null) {
                try {
                    stateFout.close();
                } catch (IOException e) {
                    if (logger.isLoggable(JeusMessage_NodeManager._121_LEVEL)) {
                        logger.log(JeusMessage_NodeManager._121_LEVEL, JeusMessage_NodeManager._121, serverName, e);
                    }
                }
            }
        }
    }

    /**
     * Notify the server has stopped.
     *
     * @param nmDown       true if the node manager is going down
     * @param downNormally true if the server has stopped normally.
     */
    public void afterStopServer(boolean nmDown, boolean downNormally) {
        // The lock is released on every stop, but the files are deleted only when the server went
        // down normally.
        lockManager.releaseLock(lockFile);
        if (downNormally) {
            pidFile.delete();
            lockFile.delete();
            // When the node manager itself is going down, the state file is kept.
            if (!nmDown) {
                stateFile.delete();
            }
        }

        if (serverStateMonitoring != null) {
            // The interrupt wakes a sleeping thread so it returns at once; cancel sets the flag
            // the loop checks between polls.
            serverStateMonitoring.interrupt();
            serverStateMonitoring.cancel();
        }
    }

    /**
     * Monitor the current status of managed server
     */
    public class ServerStateMonitoring extends Thread {

        /**
         * Read once from config when the thread is created and passed to Thread.sleep, so it is in
         * milliseconds.
         */
        private long checkPeriod;
        /**
         * Set only by cancel; checked at the top of the loop and after a failed poll.
         */
        private boolean downServer = false;

        public ServerStateMonitoring() {
            super("ServerStateChecker[domain=" + domainName + ", server=" + serverName + "]");
            // A daemon thread does not keep the JVM running.
            super.setDaemon(true);
            this.checkPeriod = JeusNodeManager.getInstance().getConfig().getServerMonitoringPeriod();
        }

        @Override
        public void run() {
            // Never reset on success, so it counts all failed polls, not consecutive ones; the
            // 50th failure ends the thread.
            int retryCount = 50;

            while (!downServer && !serverLifeCycleManager.getDownServer()) {
                try {
                    // The result is discarded; the call is used only as a liveness probe.
                    serverLifeCycleManager.getServerStateForRequest();
                } catch (NodeManagerException e) {
                    if (--retryCount == 0) {
                        if (logger.isLoggable(JeusMessage_NodeManager._158_LEVEL)) {
                            logger.log(JeusMessage_NodeManager._158_LEVEL, JeusMessage_NodeManager._158, serverName);
                        }
                        return;
                    } else if (downServer || serverLifeCycleManager.getDownServer()) {
                        if (logger.isLoggable(Level.FINEST)) {
                            logger.log(Level.FINEST, JeusMessage_NodeManager._127, serverName, e);
                        } else if (logger.isLoggable(JeusMessage_NodeManager._127_LEVEL)) {
                            logger.log(JeusMessage_NodeManager._127_LEVEL, JeusMessage_NodeManager._127, serverName);
                        }
                        return;
                    } else if (logger.isLoggable(Level.FINE)) {
                        logger.log(Level.FINE, JeusMessage_NodeManager._128, serverName, e);
                    } else if (logger.isLoggable(JeusMessage_NodeManager._128_LEVEL)) {
                        logger.log(JeusMessage_NodeManager._128_LEVEL, JeusMessage_NodeManager._128, serverName);
                    }
                }

                try {
                    // The thread sleeps after every poll, whether it succeeded or failed.
                    Thread.sleep(checkPeriod);
                } catch (InterruptedException e) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.log(Level.FINE, JeusMessage_NodeManager._129, serverName, e);
                    } else if (logger.isLoggable(JeusMessage_NodeManager._129_LEVEL)) {
                        logger.log(JeusMessage_NodeManager._129_LEVEL, JeusMessage_NodeManager._129, serverName);
                    }
                    return;
                }
            }

            // Reached when the loop ends because a down flag was seen at its top.
            if (logger.isLoggable(JeusMessage_NodeManager._158_LEVEL)) {
                logger.log(JeusMessage_NodeManager._158_LEVEL, JeusMessage_NodeManager._158, serverName);
            }
        }

        /**
         * Ends the loop at its next check; afterStopServer pairs this with interrupt to cut the
         * sleep short.
         */
        public void cancel() {
            downServer = true;
        }
    }

}
