/*
 * Derives a fixed layout of domain directories and files from the domain root path and the JEUS
 * home, mostly in the constructor, and hands those paths out through getters. A few paths under
 * the downloaded directory are built again on each call. Security file paths recorded through
 * putAccountsFilePath and putPoliciesFilePath go into static sets that every instance shares, and
 * getConfigFilePaths merges them with domain.xml. The config directory archive is opened on first
 * request and then cached. Server and cluster queries are forwarded to the ServerManagerService
 * singleton.
 */
package jeus.util.server;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.util.properties.JeusBootstrapProperties;
import jeus.util.properties.JeusSslProperties;

public class DomainContextImpl implements DomainContext {
    private final String name;
    private final String domainRootPath;
    private final String configDirPath;
    private final String pendingConfigDirPath;
    private FileArchive configArchive;
    private final String configFilePath;
    private final String servletDirPath;
    private final String securityDirPath;
    private final String historyConfigDirPath;
    private final String dataDirPath;

    /**
     * These are built from JeusBootstrapProperties.JEUS_HOME rather than the domain root, so every
     * instance running under one home reports the same lib and patch directories.
     */
    private String libDirPath;
    private String serverPatchLibDirPath;
    private String launcherPatchLibDirPath;
    private String nodemanagerPatchLibDirPath;
    private String appLibDirPath;

    private final String appDirPath;
    private final String uploadDirPath;
    private final String downloadedDirPath;
    private final String stagingDirPath;
    private final String backupDirPath;
    private final String libDeploymentDirPath;
    private final String deploymentPlanDirPath;

    /**
     * Static, so paths added through any instance are visible to all of them. Nothing in this
     * class removes entries, and adding a path twice keeps one copy.
     */
    private static final Set<String> accountsFilePaths = new HashSet<>();
    private static final Set<String> policiesFilePaths = new HashSet<>();

    /**
     * This name spans two levels, so with root "/d1" and "/" as separator the application lib
     * directory is "/d1/lib/application".
     */
    private static final String APPLIB_DIR_NAME = "lib" + File.separator + "application";
    private static final String APPLICATIONS_DIR_NAME = ".applications";
    private static final String UPLOADED_DIR_NAME = ".uploaded";
    private static final String DOWNLOADED_DIR_NAME = ".downloaded";
    private static final String DEPLOYMENT_PLAN_DIR_NAME = ".deploymentplans";
    private static final String LIBRARIES_DIR_NAME = ".libraries";

    /**
     * Every domain path is the root joined with File.separator. For example, root "/d1" on a "/"
     * system gives "/d1/config", "/d1/config/domain.xml", "/d1/config/.pending" and
     * "/d1/.applications". No directory is created or checked here.
     */
    public DomainContextImpl(String name, String domainRootPath) {
        this.name = name;
        this.domainRootPath = domainRootPath;
        configDirPath = domainRootPath + File.separator + "config";
        pendingConfigDirPath = configDirPath + File.separator + ".pending";
        configFilePath = configDirPath + File.separator + "domain.xml";
        servletDirPath = configDirPath + File.separator + "servlet";
        securityDirPath = configDirPath + File.separator + "security";
        historyConfigDirPath = configDirPath + File.separator + ".history";
        dataDirPath = domainRootPath + File.separator + "data";

        appDirPath = domainRootPath + File.separator + APPLICATIONS_DIR_NAME;
        deploymentPlanDirPath = domainRootPath + File.separator + DEPLOYMENT_PLAN_DIR_NAME;
        uploadDirPath = domainRootPath + File.separator + UPLOADED_DIR_NAME;
        downloadedDirPath = domainRootPath + File.separator + DOWNLOADED_DIR_NAME;
        stagingDirPath = domainRootPath + File.separator + ".staging";
        backupDirPath = domainRootPath + File.separator + ".backup";
        libDirPath = JeusBootstrapProperties.JEUS_HOME + File.separator + "lib";
        serverPatchLibDirPath = libDirPath + File.separator + "jext";
        launcherPatchLibDirPath = libDirPath + File.separator + "jlext";
        nodemanagerPatchLibDirPath = libDirPath + File.separator + "jnext";
        appLibDirPath = domainRootPath + File.separator + APPLIB_DIR_NAME;
        libDeploymentDirPath = domainRootPath + File.separator + LIBRARIES_DIR_NAME;

        // The web profile flag is decided once, at construction, by whether lib/system/profile.jar
        // exists under the JEUS home. A file added or removed later is not noticed by this
        // instance.
        File file = new File(
                libDirPath + File.separator + "system" + File.separator + "profile.jar");
        if (file.exists()) {
            isWebProfile = true;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public String getRootPath() {
        return domainRootPath;
    }

    @Override
    public String getConfigDirPath() {
        return configDirPath;
    }

    /**
     * The archive is opened only on the first call. If openArchiveStatic throws, configArchive
     * stays null, so a later call tries again. Two threads calling at once are not coordinated and
     * could each open an archive.
     */
    public FileArchive getConfigDirArchive() throws IOException {
        if (configArchive == null) {
            configArchive = FileArchiveFactory.openArchiveStatic(configDirPath);
        }
        return configArchive;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public void putAccountsFilePath(String domainName, String accountsFilePath) {
        // domainName is not used; the set is shared by all domain contexts
        accountsFilePaths.add(accountsFilePath);
    }

    public void putPoliciesFilePath(String domainName, String policiesFilePath) {
        // domainName is not used; the set is shared by all domain contexts
        policiesFilePaths.add(policiesFilePath);
    }

    /**
     * The paths are merged through a HashSet, so a path recorded as both an accounts file and a
     * policies file, or equal to domain.xml, appears once. For example, domain.xml plus one path
     * recorded in both sets gives two entries. Their order in the array is unspecified.
     */
    public String[] getConfigFilePaths() {
        Set<String> allConfigFiles = new HashSet<>();
        allConfigFiles.add(configFilePath);
        allConfigFiles.addAll(accountsFilePaths);
        allConfigFiles.addAll(policiesFilePaths);
        String[] result = new String[allConfigFiles.size()];
        Iterator<String> iter = allConfigFiles.iterator();
        for (int i = 0; iter.hasNext(); i++) {
            result[i] = iter.next();
        }
        return result;
    }

    public String getSecurityDirPath() {
        return securityDirPath;
    }

    public String getPendingConfigDirPath() {
        return pendingConfigDirPath;
    }

    /**
     * Retrieves configuration files' history folder path
     */
    public String getHistoryConfigDirPath() {
        return historyConfigDirPath;
    }

    public String getDataDirPath() {
        return dataDirPath;
    }

    public String getAppDirPath() {
        return appDirPath;
    }

    public String getDeploymentPlanDirPath() {
        return deploymentPlanDirPath;
    }

    public String getUploadDirPath() {
        return uploadDirPath;
    }

    public String getDownloadedDirPath() {
        return downloadedDirPath;
    }

    /**
     * This mirrors the domain layout under the downloaded directory, e.g.
     * "/d1/.downloaded/.applications" for root "/d1".
     */
    public String getDownloadedAppDirName() {
        return downloadedDirPath + File.separator + APPLICATIONS_DIR_NAME;
    }

    public String getDownloadedDeploymentPlanDirPath() {
        return downloadedDirPath + File.separator + DEPLOYMENT_PLAN_DIR_NAME;
    }

    public String getDownloadedStagingDirName() {
        return downloadedDirPath + File.separator + ".staging";
    }

    public String getStagingDirectoryPath() {
        return stagingDirPath;
    }

    public String getLibDirPath() {
        return libDirPath;
    }

    /**
     * The order is fixed: server, launcher, then node manager patch directory.
     */
    public String[] getAllPatchLibDirPath() {
        String[] dirs = {getServerPatchLibDirPath(), getLauncherPatchLibDirPath(), getNodemanagerPatchLibDirPath()};
        return dirs;
    }

    public String getServerPatchLibDirPath() {
        return serverPatchLibDirPath;
    }

    public String getLauncherPatchLibDirPath() {
        return launcherPatchLibDirPath;
    }

    public String getNodemanagerPatchLibDirPath() {
        return nodemanagerPatchLibDirPath;
    }

    /**
     * Returns patch destination directory based on filename.
     *
     * @param filename name of the patch file to be deployed.
     * @return patch destination directory path if the filename has a known patch prefix, null otherwise.
     */
    public String getPatchDirForFileName(String filename) {
        // The prefixes are matched against the start of the name, and no one of them is a prefix
        // of another, so the order of checks does not change the result. For example,
        // "jlext_a.jar" maps to the launcher directory and "patch.jar" gives null. A null filename
        // throws NullPointerException.
        if(filename.startsWith("jext")) {
            return getServerPatchLibDirPath();
        } else if(filename.startsWith("jlext")) {
            return getLauncherPatchLibDirPath();
        } else if(filename.startsWith("jnext")) {
            return getNodemanagerPatchLibDirPath();
        } else return null;
    }

    public String getAppLibDirPath() {
        return appLibDirPath;
    }

    public String getSSLKeyStorePath() {
        // A store path set in JeusSslProperties wins. Otherwise the keystore file sits directly in
        // the config directory.
        if (JeusSslProperties.SSL_KEY_STORE_PATH != null) {
            return JeusSslProperties.SSL_KEY_STORE_PATH;
        } else {
            return configDirPath + File.separator + "keystore";
        }
    }

    public String getSSLTrustStorePath() {
        if (JeusSslProperties.SSL_TRUST_STORE_PATH != null) {
            return JeusSslProperties.SSL_TRUST_STORE_PATH;
        } else {
            return configDirPath + File.separator + "truststore";
        }
    }

    public String getPasswordFilePath(String serverName) {
        // The server name is joined to the suffix with no separator, so "server1" gives
        // ".../config/security/server1.password.temp".
        return getSecurityDirPath() + File.separator + serverName + TEMP_PASSWORD_FILE_NAME;
    }

    public String getServletDirPath() {
        return servletDirPath;
    }

    public String getBackupDirPath() {
        return backupDirPath;
    }

    /**
     * Each query looks up the ServerManagerService singleton on every call instead of holding a
     * reference, and returns whatever that service returns.
     */
    public List<String> aliveServerNamesInDomain() {
        return ServerManagerService.getInstance().getService().aliveServerNamesInDomain();
    }

    public Set<String> allClusterNamesInDomain() {
        return ServerManagerService.getInstance().getService().allClusterNamesInDomain();
    }

    public List<String> allServerNamesInDomain() {
        return ServerManagerService.getInstance().getService().allServerNamesInDomain();
    }

    public Set<String> aliveServerNamesInCluster(String clusterName) {
        return ServerManagerService.getInstance().getService().aliveServerNamesInCluster(clusterName);
    }

    public List<String> allServerNamesInCluster(String clusterName) {
        return ServerManagerService.getInstance().getService().allServerNamesInCluster(clusterName);
    }

    public boolean isServerAlive(String serverName) {
        return ServerManagerService.getInstance().getService().isServerAlive(serverName);
    }

    /**
     * Field initializers run before the constructor body, so this false default does not overwrite
     * the true set in the constructor.
     */
    private boolean isWebProfile = false;

    public boolean isWebProfile() {
        return isWebProfile;
    }

    /**
     * A static constant, so it is usable by getPasswordFilePath even though it is declared further
     * down.
     */
    private static final String TEMP_PASSWORD_FILE_NAME = ".password.temp";

    /**
     * Downloaded libraries follow the same layout as deployed ones, e.g.
     * "/d1/.downloaded/.libraries" next to "/d1/.libraries".
     */
    public String getDownloadedLibDirName() {
        return downloadedDirPath + File.separator + LIBRARIES_DIR_NAME;
    }

    public String getLibDeploymentDirPath() {
        return libDeploymentDirPath;
    }
}
