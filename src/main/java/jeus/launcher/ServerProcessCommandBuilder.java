/*
 * Builds the argument list that launches a JEUS server JVM as a child process. The constructor
 * reads the JVM flavour, native-thread and NT-service flags from server properties. build clears
 * the shared cmds list and appends, in order: the java executable, the user JVM options (with
 * java.library.path extended), VM mode flags, the boot classpath and classpath, and system
 * properties. It then adds optional thread-dump logging and a timestamped GC log name, and finally
 * the bootstrapper main class. The contain and prefix lookups scan cmds as built so far, so each
 * check sees only what earlier steps added.
 */
package jeus.launcher;

import java.io.File;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.StringTokenizer;

import jeus.util.QuotedStringTokenizer;
import jeus.util.StringUtil;
import jeus.util.logging.FileRotator;
import jeus.util.logging.properties.JeusLoggerProperties;
import jeus.util.message.JeusMessageBundles;
import jeus.util.properties.JeusBootstrapProperties;
import jeus.util.properties.JeusPropertyValues;
import jeus.util.properties.JeusServerProperties;
import jeus.util.security.encrypt.EncryptionUtil;

public class ServerProcessCommandBuilder {
    private static final String fs = File.separator;
    private static final String clsp = File.pathSeparator;

    private final String domainName;
    private final boolean isAdminServer;

    private List<String> cmds = new ArrayList<String>(50);

    private boolean isNativeThread = false;
    private boolean isServerJVM = true;
    private boolean isOldJVM = false;
    private boolean isNTService = false;

    /**
     * Prefixes that select which of this JVM's system properties build copies to the child as -D
     * options.
     */
    static final String[] REPLICATE_PROPERTY_PREFIXS =
            StringUtil.makeArrayFromCommaString(JeusServerProperties.REPLICATE_SYSTEM_PROPERTIES, new String[]{"jeus."});
    private static final int APROXIMATE_THREAD_DUMP = 20 * 1024;
    private static final String LOG_FILE_PREFIX = "-XX:LogFile=";
    private static final String GC_LOG_FILE_PREFIX = "-Xloggc:";
    private static final String THREAD_DUMP_ON_FILE_PREFIX = "-XX:+UnlockDiagnosticVMOptions -XX:+LogVMOutput -XX:LogFile=";
    /**
     * Fourteen-digit timestamp pattern that JVM_VENDOR appends to GC log file names.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * A JVM_VERSION of "old" sets isOldJVM, so build adds neither -server nor -client. Any value
     * other than "old" or "hotspot" clears isServerJVM, so build adds -client.
     */
    public ServerProcessCommandBuilder(String domainName, boolean isAdminServer) {
        this.domainName = domainName;
        this.isAdminServer = isAdminServer;

        String jvmType = JeusServerProperties.JVM_VERSION;
        if (jvmType.equals("old")) {
            isOldJVM = true;
        } else if (!jvmType.equals("hotspot")) {
            isServerJVM = false;
        }

        isNativeThread = JeusServerProperties.JVM_NATIVE;
        isNTService = JeusServerProperties.JVM_NT_SERVICE;
    }

    /**
     * Uses the JEUS_HOME bootstrap property as the installation root.
     */
    public ServerProcessCommandBuilder build(ServerOptionReader optionReader, boolean isNodeManager) {
        return build(optionReader, isNodeManager, JeusBootstrapProperties.JEUS_HOME);
    }

    /**
     * Returns this so callers can chain into getCommandArray or getCommandInList. Calling it again
     * starts from an empty list. Any Throwable along the way is wrapped in a RuntimeException
     * carrying the launcher message.
     */
    public ServerProcessCommandBuilder build(ServerOptionReader optionReader, boolean isNodeManager, String jeusHome) {
        try {
            // The JAVA_HOME environment variable takes precedence over the running JVM's java.home
            // property.
            final String javaHome = System.getenv("JAVA_HOME") != null ? System.getenv("JAVA_HOME") : System.getProperty("java.home");
            final String serverName = optionReader.getServerName();
            final String libSystemDir = jeusHome + fs + "lib" + fs + "system";

            cmds.clear();
            add(javaHome + fs + "bin" + fs + "java");
            // Adds a valueless system property whose name is the server name.
            add("-D" + serverName);
            // The hot-swap agent is added only when the server is not in production mode and the
            // launcher property enables it.
            if (!optionReader.isProductionMode() && JeusLauncherProperties.USE_HOT_SWAP_AGENT) {
                add("-javaagent:" + libSystemDir + fs + "jeus-hotswap.jar");
            }

            /*
             *  Append the inherited or system lib path to any -Djava.library.path option.
             */
            List<String> jvmOptionList = optionReader.getJvmOptionList();
            String javaLibPath = "-Djava.library.path";

            // Each option string that contains -Djava.library.path is split on spaces. The
            // matching token gets this JVM's java.library.path appended after a path separator, or
            // lib/system if that property is unset. For example, on Unix with a current value of
            // /usr/lib, "-Xmx512m -Djava.library.path=/opt/lib" becomes "-Xmx512m
            // -Djava.library.path=/opt/lib:/usr/lib".
            for (int i = 0; i < jvmOptionList.size(); i++) {
                String jvmOption = jvmOptionList.get(i);
                if (jvmOption.contains(javaLibPath)) {
                    String value = System.getProperty("java.library.path");
                    String newLibPath = null;
                    String replaceJvmOption = null;

                    StringTokenizer st = new StringTokenizer(jvmOption, " ");
                    while (st.hasMoreElements()) {
                        String libPath = st.nextElement().toString();
                        if (libPath.startsWith(javaLibPath)) {
                            if (value != null)
                                newLibPath = libPath + clsp + value;
                            else
                                newLibPath = libPath + clsp + libSystemDir;

                            replaceJvmOption = jvmOption.replace(libPath, newLibPath);
                        }
                    }

                    if (replaceJvmOption != null) {
                        // Removing and re-inserting at index i keeps the option in its original
                        // position.
                        jvmOptionList.remove(i);
                        jvmOptionList.add(i, replaceJvmOption);
                    }
                }
            }

            // Each option string is split on whitespace, so one configured line can carry several
            // options.
            addAll(jvmOptionList);

            if (!isOldJVM) {
                if (isServerJVM)
                    add("-server");
                else
                    add("-client");
            }

            if (isNativeThread)
                add("-native");

            if (isNTService)
                add("-Xrs");


            // 64 bit java option
            String is64bits = JeusLauncherProperties.VM_BITS;
            // Only the exact value "64" adds -d64.
            if (is64bits != null && is64bits.equals("64"))
                add("-d64");

            // add extension.jar in bootstrap classpath.
            if (System.getProperty("java.version").startsWith("1.8")) {
                add("-Xbootclasspath/p:" + Paths.get(libSystemDir, "extension.jar"));
            } else {
                add("-Xbootclasspath/a:" + Paths.get(libSystemDir, "extension.jar"));
                add("--add-opens=java.base/java.lang=ALL-UNNAMED");
            }

            add("-classpath");

            // bootstrap.jar always comes first on the classpath; the boot append path, if set,
            // follows after a path separator.
            String classpath = libSystemDir + fs + "bootstrap.jar";
            String bootClassloaderAppendClassPath = optionReader.getBootClassloaderAppendClassPath();
            if (bootClassloaderAppendClassPath != null)
                classpath += clsp + bootClassloaderAppendClassPath;

            add(classpath);

            String jeusClassloaderAppendClassPath = optionReader.getJeusClassloaderAppendClassPath();
            if (jeusClassloaderAppendClassPath != null && jeusClassloaderAppendClassPath.length() > 0)
                addProperty("jeus.classloader.append.class.path", jeusClassloaderAppendClassPath);

            String jeusClassloaderAppendDirs = optionReader.getJeusClassloaderAppendDirs();
            if (jeusClassloaderAppendDirs != null && jeusClassloaderAppendDirs.length() > 0)
                addProperty("jeus.classloader.append.dirs", jeusClassloaderAppendDirs);

            // The security policy file is taken from the domain's config/security directory under
            // jeusHome.
            addProperty("java.security.policy", jeusHome + fs + "domains" + fs + domainName + fs + "config" + fs + "security" + fs + "policy");

            // Container properties are copied from this JVM only when no option starting with -D
            // plus the name is already present, so user-supplied JVM options take precedence.
            for (int i = 0; i < JeusPropertyValues.propertiesForContainer.length; i++) {
                String property = JeusPropertyValues.propertiesForContainer[i];
                if (!containStartWith("-D" + property)) {
                    String value = System.getProperty(property);
                    if (value != null)
                        addProperty(property, value);
                }
            }

            Properties properties = System.getProperties();
            Enumeration e = properties.propertyNames();
            while (e.hasMoreElements()) {
                String property = (String) e.nextElement();
                // Both the bare "-Dname" and "-Dname=" forms are checked, so a user option in
                // either form blocks the copy.
                if (StringUtil.isStartWith(property, REPLICATE_PROPERTY_PREFIXS)
                        && !containEquals("-D" + property) && !containStartWith("-D" + property + "=")) {
                    // When building for the node manager, jeus.security.keypath is not replicated.
                    if (!isNodeManager || !property.equals("jeus.security.keypath")) {
                        String value = System.getProperty(property);
                        if (value != null)
                            addProperty(property, value);
                    }
                }
            }

            addProperty("jeus.domain.name", domainName);
            addProperty("java.naming.factory.initial", "jeus.jndi.JNSContextFactory");
            addProperty("java.naming.factory.url.pkgs", "jeus.jndi.jns.url");

            // Protect mode is reported as true exactly when a password for the secret key is
            // available.
            boolean isProtectMode = false;
            if (EncryptionUtil.getPasswordForSecretKey() != null) {
                isProtectMode = true;
            }
            addProperty("jeus.server.protectmode", String.valueOf(isProtectMode));

            String jvmType = JeusServerProperties.JVM_VERSION;
            // Must run after the JVM options are added, because addThreadDumpOnFileOption looks
            // for a user -XX:LogFile among them.
            if (jvmType.equals("hotspot") && !JeusServerProperties.NO_LOGGING_JVM) {
                addThreadDumpOnFileOption(optionReader);
            }

            String profileClassOptionName = optionReader.getProfileClassOptionName();
            if (profileClassOptionName != null && profileClassOptionName.length() > 0) {
                addAll(profileClassOptionName);
            }
            // Runs after every option is in cmds, so it can find a GC log option wherever it came
            // from.
            if (JeusLoggerProperties.ATTACH_TIMESTAMP_ON_GC_LOG) {
                replaceGCLogfileName();
            }

            // The main class is added last, so every preceding element is a JVM argument.
            if (isAdminServer)
                add("jeus.server.admin.DomainAdminServerBootstrapper");
            else
                add("jeus.server.ServerBootstrapper");

            return this;
        } catch (Throwable th) {
            throw new RuntimeException(JeusMessageBundles.getMessage(JeusMessage_Launcher._1), th);
        }
    }

    /**
     * Each constant pairs a GC log option prefix with a way to put a timestamp into its file name.
     */
    private enum JVM_VENDOR {
        IBM("-Xverbosegclog:") {
            String replace(String option) {
                // Only the file name, which ends at the first comma, gets the stamp. For example,
                // "-Xverbosegclog:gc.log,5,1000" becomes "-Xverbosegclog:gc.log_" plus 14 digits
                // plus ",5,1000".
                int off = option.indexOf(',');
                String head = option;
                String tail = "";
                if (off != -1) {
                    head = option.substring(0, off);
                    tail = option.substring(off);
                }
                Date date = new Date();
                head += "_" + format.format(date);

                return head + tail;
            }
        },
        ORACLE("-Xloggc:") {
            String replace(String option) {
                Date date = new Date();
                // The stamp is appended to the whole option, so "-Xloggc:gc.log" becomes
                // "-Xloggc:gc.log_" plus 14 digits.
                return option + "_" + format.format(date);
            }
        };

        private final String gcPrefix;

        JVM_VENDOR(String gcPrefix) {
            this.gcPrefix = gcPrefix;
        }

        abstract String replace(String option);
    }

    /**
     * Only the first element that starts with any vendor prefix is rewritten. ListIterator.set
     * replaces it in place, keeping argument order.
     */
    private void replaceGCLogfileName() {
        ListIterator<String> listIterator = cmds.listIterator();
        while (listIterator.hasNext()) {
            String cmd = listIterator.next();
            for (JVM_VENDOR vendor : JVM_VENDOR.values()) {
                if (cmd.startsWith(vendor.gcPrefix)) {
                    // If there is specific logfile option, we want to add timestamp to the end of filename
                    listIterator.set(vendor.replace(cmd));

                    return;
                }
            }
        }
    }

    /**
     * Picks a log file, creates its parent directories, and calls generate with the current time
     * on a size-rotation FileRotator for that file and directory. It then adds the three
     * diagnostic flags pointing at the file. A user -XX:LogFile stays in cmds, and a second
     * -XX:LogFile with the same path is added after it.
     */
    private void addThreadDumpOnFileOption(ServerOptionReader optionReader) throws Exception {
        String userConfigLogFile = getStartWithPrefix(LOG_FILE_PREFIX);
        String threadDumpFileName;

        // Priority is processing on following steps.
        // 1. Using user configured file named at -XX:LogFile option.
        // 2. Using {ServerLogHome}/{ServerName}/jvm.log, if ServerLogHome is configured.
        // 3. Using {DomainLogHome}/{ServerName}/jvm.log, if DomainLogHome is configured.
        // 4. Using {DefaultLogHome}/jvm.log.

        if (userConfigLogFile != null && !userConfigLogFile.isEmpty())
            threadDumpFileName = userConfigLogFile.substring(LOG_FILE_PREFIX.length());
        else if (optionReader.getServerLogHome() != null && !optionReader.getServerLogHome().isEmpty()) {
            File f = new File(optionReader.getServerLogHome());
            threadDumpFileName = f.getAbsolutePath() + fs + optionReader.getServerName() + fs + "jvm.log";
        } else if (optionReader.getDomainLogHome() != null && !optionReader.getDomainLogHome().isEmpty()) {
            File f = new File(optionReader.getDomainLogHome());
            threadDumpFileName = f.getAbsolutePath() + fs + optionReader.getServerName() + fs + "jvm.log";
        } else {
            threadDumpFileName = optionReader.getDefaultLogHome() + File.separator + "jvm.log";
        }

        // The file name may still be relative in the user and default cases. Only this File is
        // made absolute, which guarantees getParentFile is not null.
        File threadDumpFile = new File(threadDumpFileName).getAbsoluteFile();
        if (!threadDumpFile.getParentFile().exists())
            threadDumpFile.getParentFile().mkdirs();

        String logHomeDir = threadDumpFile.getParent();

        FileRotator.FileRotatorBuilder builder = new FileRotator.FileRotatorBuilder();
        FileRotator fileRotator =
                builder
                        .fileName(threadDumpFileName)
                        .rotationDir(logHomeDir)
                        .rotationType(FileRotator.FileRotationType.SIZE)
                        .validOption(0)
                        .isLogFile(true)
                        .build();

        fileRotator.generate(Calendar.getInstance());

        String threadDumpOnFileOption = THREAD_DUMP_ON_FILE_PREFIX + threadDumpFileName;
        // Tokenizing splits the prefix's space-separated flags into separate arguments.
        addAll(threadDumpOnFileOption);
    }

    /**
     * Adds the argument as one element even if it contains spaces, for example a path with a space
     * in it.
     */
    public void add(String argument) {
        cmds.add(argument);
    }

    /**
     * Every string in the list is tokenized before any is added to cmds.
     */
    public void addAll(List<String> arguments) {
        List<String> tokenizedArguments = new ArrayList<String>();
        for (String combinedArgs : arguments) {
            tokenizedArguments.addAll(tokenize(combinedArgs));
        }
        cmds.addAll(tokenizedArguments);
    }

    public void addAll(String arguments) {
        cmds.addAll(tokenize(arguments));
    }

    /**
     * Array elements are added as-is, without tokenizing.
     */
    public void addAll(String[] arguments) {
        for (int i = 0; i < arguments.length; i++) {
            cmds.add(arguments[i]);
        }
    }

    /**
     * The value is not quoted or split, so a value containing spaces stays a single argument.
     */
    public void addProperty(String key, String value) {
        cmds.add("-D" + key + "=" + value);
    }

    public boolean containEquals(String s) {
        for (String e : cmds) {
            if (e.equals(s))
                return true;
        }
        return false;
    }

    public boolean containStartWith(String s) {
        for (String e : cmds) {
            if (e.startsWith(s))
                return true;
        }
        return false;
    }

    /**
     * Returns the first element with the prefix, or null if none exists.
     */
    public String getStartWithPrefix(String prefix) {
        for (String e : cmds) {
            if (e.startsWith(prefix))
                return e;
        }
        return null;
    }

    public String[] getCommandArray() {
        return cmds.toArray(new String[0]);
    }

    public List<String> getCommandInList() {
        return new ArrayList<String>(cmds);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(255);
        for (String e : cmds) {
            builder.append(e).append(" ");
        }
        return builder.toString();
    }

    private List<String> tokenize(String arguments) {
        List<String> args = new ArrayList<String>(50);
        // Splits on space, tab, newline, carriage return and form feed using
        // QuotedStringTokenizer.
        StringTokenizer tokens = new QuotedStringTokenizer(arguments, " \t\n\r\f", false, false);
        while (tokens.hasMoreTokens())
            args.add(tokens.nextToken());

        return args;
    }
}
