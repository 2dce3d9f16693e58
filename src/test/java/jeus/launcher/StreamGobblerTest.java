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

    private StreamGobbler gobbler(Process process, boolean verbose) {
        return new StreamGobbler("s1", process, verbose) {
            @Override
            protected void processExit(String streamName) {
                exits.add(streamName);
            }
        };
    }

    @Test
    void relaysTheLaunchedServersOutputWhileVerbose() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream relayed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(relayed, true));
        try {
            Process process = startServer("-Xmx64m");
            StreamGobbler gobbler = gobbler(process, true);
            gobbler.start();
            gobbler.join(30000);
            assertTrue(process.waitFor(30, TimeUnit.SECONDS));
            for (int i = 0; i < 100 && exits.size() < 2; i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(relayed.toString().contains(MAIN_CLASS_MISSING), relayed.toString());
        assertTrue(exits.containsAll(List.of("stdout", "stderr")), exits.toString());
    }

    @Test
    void drainsWithoutRelayingWhenNotVerbose() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream relayed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(relayed, true));
        try {
            // More output than a pipe holds: the server would block on it if nobody read it.
            Process process = startServer("-XX:+PrintFlagsFinal -verbose:class");
            StreamGobbler gobbler = gobbler(process, false);
            gobbler.start();
            assertTrue(process.waitFor(30, TimeUnit.SECONDS));
            gobbler.join(30000);
        } finally {
            System.setOut(out);
        }
        assertEquals("", relayed.toString());
    }
}
