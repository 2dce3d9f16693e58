package jeus.nodemanager;

import jeus.util.file.FileLockManager;
import jeus.util.logging.JeusLogger;

/**
 * The node manager of this JVM: its file layout, settings, lock manager and logger.
 */
public class JeusNodeManager {
    private static final JeusNodeManager instance = new JeusNodeManager();
    private static final FileLockManager lockManager = new FileLockManager();

    private final NodeManagerContext context = new NodeManagerContext();
    private final Config config = new Config();

    public static JeusNodeManager getInstance() {
        return instance;
    }

    public NodeManagerContext getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public static FileLockManager getLockManager() {
        return lockManager;
    }

    public static JeusLogger getLogger() {
        return JeusLogger.getLogger("jeus.nodemanager");
    }

    public static class Config {
        /**
         * How often a started server's state is checked, in ms: jeus.nodemanager.monitoring.period
         * (10000).
         */
        public long getServerMonitoringPeriod() {
            return Long.getLong("jeus.nodemanager.monitoring.period", 10000);
        }
    }
}
