/*
 * Starts a real JVM with the command from ServerProcessCommandBuilder, attaches a StreamGobbler
 * and checks what it copies to System.out. The launched JVM is expected to stop early with the
 * main-class error, which gives a short, known output. The gobbler's processExit is overridden to
 * record each ended stream name. Records go into a CopyOnWriteArrayList because the gobbler may
 * call it off the test thread.
 */
package jeus.launcher;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamGobblerTest {
    @TempDir
    Path logs;

    private static final String MAIN_CLASS_MISSING = "Could not find or load main class jeus.server.ServerBootstrapper";
    private final List<String> exits = new CopyOnWriteArrayList<>();

    private Process startServer(String jvmOptions) throws Exception {
        List<String> cmd = new ServerProcessCommandBuilder("d1", false)
                .build(new ServerProcessCommandBuilderTest.Options(logs.toString(), jvmOptions), true).getCommandInList();
        return new ProcessBuilder(cmd).start();
    }

    /**
     * The third argument is the verbose flag, which decides whether read lines are relayed or only
     * drained.
     */
    private StreamGobbler gobbler(Process process, boolean verbose) {
        return new StreamGobbler("s1", process, verbose) {
            @Override
            protected void processExit(String streamName) {
                exits.add(streamName);
            }
        };
    }

    /**
     * Runs a server with a gobbler on it until both end, and returns what reached the standard output.
     */
    private String relayedOutput(String jvmOptions, boolean verbose) throws Exception {
        // System.out is swapped for a buffer so relayed lines can be read back, and restored in
        // finally even when an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream relayed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(relayed, true));
        try {
            Process process = startServer(jvmOptions);
            StreamGobbler gobbler = gobbler(process, verbose);
            gobbler.start();
            // Bounds the wait at 30 seconds; a process that blocks on a full pipe would fail here.
            assertTrue(process.waitFor(30, TimeUnit.SECONDS));
            gobbler.join(30000);
            // Stream-end callbacks may come after join returns, so this polls up to 100 times 50
            // ms, five seconds, until both streams are recorded.
            for (int i = 0; i < 100 && exits.size() < 2; i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
        }
        return relayed.toString();
    }

    @Test
    void relaysTheLaunchedServersOutputWhileVerbose() throws Exception {
        String relayed = relayedOutput("-Xmx64m", true);
        assertTrue(relayed.contains(MAIN_CLASS_MISSING), relayed);
        assertTrue(exits.containsAll(List.of("stdout", "stderr")), exits.toString());
    }

    /**
     * The empty result shows nothing was relayed. The process finishing within the wait shows the
     * output was still read.
     */
    @Test
    void drainsWithoutRelayingWhenNotVerbose() throws Exception {
        // More output than a pipe holds: the server would block on it if nobody read it.
        assertEquals("", relayedOutput("-XX:+PrintFlagsFinal -verbose:class", false));
    }
}
