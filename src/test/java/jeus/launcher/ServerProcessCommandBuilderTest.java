/*
 * Checks the launch command that ServerProcessCommandBuilder makes for server s1 of domain d1 from
 * a fixed-answer ServerOptionReader. Each test builds a fresh builder and reads the result as a
 * list of arguments, then checks their order, which launcher system properties are copied, where
 * the JVM log goes, how an existing jvm.log is moved aside and how GC log names are stamped. Log
 * homes point into a JUnit temporary directory. System properties set by a test are cleared in a
 * finally block so later tests start without them.
 */
package jeus.launcher;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerProcessCommandBuilderTest {
    @TempDir
    Path logs;

    /**
     * Getters return the mutable fields as they stand, so a test can change jvmOptions or the log
     * homes between two builds of the same Options. The other answers are fixed: server name s1,
     * production mode, and /opt/boot.jar as the boot class path append.
     */
    static class Options implements ServerOptionReader {
        List<String> jvmOptions = new ArrayList<>();
        String serverLogHome;
        String domainLogHome;
        String defaultLogHome;

        Options(String defaultLogHome, String... jvmOptions) {
            this.defaultLogHome = defaultLogHome;
            this.jvmOptions.addAll(Arrays.asList(jvmOptions));
        }

        public String getServerName() { return "s1"; }
        public boolean isProductionMode() { return true; }
        public List<String> getJvmOptionList() { return jvmOptions; }
        public String getBootClassloaderAppendClassPath() { return "/opt/boot.jar"; }
        public String getJeusClassloaderAppendClassPath() { return null; }
        public String getJeusClassloaderAppendDirs() { return null; }
        public String getProfileClassOptionName() { return null; }
        public String getServerLogHome() { return serverLogHome; }
        public String getDomainLogHome() { return domainLogHome; }
        public String getDefaultLogHome() { return defaultLogHome; }
    }

    /**
     * The false flag picks the managed-server bootstrapper. isNodeManager decides whether
     * jeus.security.keypath is copied to the server.
     */
    static List<String> build(Options options, boolean isNodeManager) {
        return new ServerProcessCommandBuilder("d1", false).build(options, isNodeManager).getCommandInList();
    }

    @Test
    void buildsTheServerLaunchCommand() {
        // The first string holds two options and the second a quoted value. The expected list
        // shows the builder splits on spaces and drops the quotes, so -Dnote="two words" arrives
        // as the single argument -Dnote=two words.
        Options options = new Options(logs.toString(), "-Xmx64m -Djava.library.path=/opt/lib", "-Dnote=\"two words\"");
        List<String> cmd = build(options, true);
        String home = System.getProperty("jeus.home");
        // A user java.library.path is kept first and followed by the launcher's own value after
        // the path separator.
        String libPath = "-Djava.library.path=/opt/lib" + File.pathSeparator + System.getProperty("java.library.path");
        // JAVA_HOME from the environment wins over the java.home property when picking the java
        // executable.
        String javaHome = System.getenv("JAVA_HOME") != null ? System.getenv("JAVA_HOME") : System.getProperty("java.home");
        String[] inOrder = { javaHome + "/bin/java", "-Ds1", "-Xmx64m", libPath, "-Dnote=two words",
                "-server", "-Xbootclasspath/a:" + home + "/lib/system/extension.jar", "-classpath",
                home + "/lib/system/bootstrap.jar" + File.pathSeparator + "/opt/boot.jar",
                "-Djava.security.policy=" + home + "/domains/d1/config/security/policy", "-Djeus.domain.name=d1",
                "-XX:+LogVMOutput", "-XX:LogFile=" + logs.resolve("jvm.log") };
        // Starting at -1 makes a missing argument fail: indexOf gives -1, and -1 > -1 is false.
        int last = -1;
        for (String arg : inOrder) {
            int at = cmd.indexOf(arg);
            assertTrue(at > last, arg + " in " + cmd);
            last = at;
        }
        // The main class must come after every option.
        assertEquals("jeus.server.ServerBootstrapper", cmd.get(cmd.size() - 1));
        ServerProcessCommandBuilder admin = new ServerProcessCommandBuilder("d1", true).build(options, true);
        // The true flag gives the admin bootstrapper, and toString ends with a space after the
        // last argument.
        assertTrue(admin.toString().endsWith("jeus.server.admin.DomainAdminServerBootstrapper "));
        // The array form and the list form hold the same arguments in the same order.
        assertArrayEquals(admin.getCommandArray(), admin.getCommandInList().toArray());
    }

    @Test
    void replicatesJeusPropertiesButNotTheKeyPathForTheNodeManager() {
        // jeus.extra exists only in the launcher, so it is copied. jeus.given is also given as a
        // bare -D option, and jeus.mine is overridden by the user. In both cases the launcher's
        // value must not be added next to the user's option.
        System.setProperty("jeus.security.keypath", "/k");
        System.setProperty("jeus.extra", "x");
        System.setProperty("jeus.given", "y");
        System.setProperty("jeus.mine", "launcher");
        try {
            Options options = new Options(logs.toString(), "-Djeus.given", "-Djeus.mine=user");
            List<String> fromNodeManager = build(options, true);
            assertTrue(fromNodeManager.contains("-Djeus.extra=x"));
            assertFalse(fromNodeManager.contains("-Djeus.given=y"));
            assertFalse(fromNodeManager.contains("-Djeus.mine=launcher"));
            assertFalse(fromNodeManager.contains("-Djeus.security.keypath=/k"));
            // Built for a launcher that is not the node manager, the key path is copied.
            assertTrue(build(options, false).contains("-Djeus.security.keypath=/k"));
        } finally {
            System.clearProperty("jeus.security.keypath");
            System.clearProperty("jeus.extra");
            System.clearProperty("jeus.given");
            System.clearProperty("jeus.mine");
        }
    }

    @Test
    void jvmLogFileTakesTheFirstConfiguredHome() {
        // Precedence is server log home, then domain log home, then default log home. The server
        // and domain homes get an s1 subdirectory, but the default home does not: default/jvm.log
        // against domain/s1/jvm.log.
        Options options = new Options(logs.resolve("default").toString());
        assertTrue(build(options, true).contains("-XX:LogFile=" + logs.resolve("default/jvm.log")));
        options.domainLogHome = logs.resolve("domain").toString();
        assertTrue(build(options, true).contains("-XX:LogFile=" + logs.resolve("domain/s1/jvm.log")));
        options.serverLogHome = logs.resolve("server").toString();
        assertTrue(build(options, true).contains("-XX:LogFile=" + logs.resolve("server/s1/jvm.log")));
        // With a user -XX:LogFile, the builder adds -XX:+UnlockDiagnosticVMOptions. The path
        // appears twice, once as the user's option and once as the builder's, and a relative path
        // is kept as written.
        options.jvmOptions.add("-XX:LogFile=" + logs.resolve("mine.log"));
        assertTrue(build(options, true).contains("-XX:+UnlockDiagnosticVMOptions"));
        assertEquals(2, Collections.frequency(build(options, true), "-XX:LogFile=" + logs.resolve("mine.log")));
        options.jvmOptions.set(0, "-XX:LogFile=relative-jvm.log");
        assertEquals(2, Collections.frequency(build(options, true), "-XX:LogFile=relative-jvm.log"));
    }

    @Test
    void movesAnExistingJvmLogAsideWithoutOverwriting() throws IOException {
        // With no default home, the server log home alone decides the location s1/jvm.log.
        Options options = new Options(null);
        options.serverLogHome = logs.toString();
        Path jvmLog = logs.resolve("s1/jvm.log");
        Files.createDirectories(jvmLog.getParent());
        // Each build finds a jvm.log and moves it aside. The third build finds an empty file, and
        // the expected result shows that file is neither rotated nor removed.
        Files.writeString(jvmLog, "first");
        build(options, true);
        Files.writeString(jvmLog, "second");
        build(options, true);
        Files.writeString(jvmLog, "");
        build(options, true);

        List<String> rotated = new ArrayList<>();
        try (var files = Files.list(jvmLog.getParent())) {
            // Rotated names carry a 14-digit stamp, plus an optional _n suffix when two builds
            // fall on the same stamp, so the second move does not overwrite the first.
            files.filter(f -> f.getFileName().toString().matches("jvm_\\d{14}(_\\d+)?\\.log")).forEach(f -> {
                try {
                    rotated.add(Files.readString(f));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        // Files.list gives no order; sorting puts first before second.
        rotated.sort(null);
        assertEquals(List.of("first", "second"), rotated);
        assertTrue(Files.exists(jvmLog));
    }

    @Test
    void stampsOnlyTheFirstGcLogFile() {
        // The property must be set for the test JVM, or the test fails with that message.
        assertTrue(Boolean.getBoolean("jeus.logging.gclog.timestamp"), "set by the build");
        List<String> cmd = build(new Options(logs.toString(), "-Xloggc:gc.log", "-Xloggc:other.log"), true);
        // Only the first -Xloggc value gets _ and a 14-digit stamp appended; the second is passed
        // unchanged.
        assertTrue(cmd.stream().anyMatch(arg -> arg.matches("-Xloggc:gc\\.log_\\d{14}")), cmd.toString());
        assertTrue(cmd.contains("-Xloggc:other.log"));
    }
}
