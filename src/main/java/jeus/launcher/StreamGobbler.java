package jeus.launcher;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import jeus.util.logging.JeusLogger;

/**
 * Thread that drains a child process's output streams: stderr on a separate daemon thread and
 * stdout on this thread. Only when verbose is their output printed.
 */
public abstract class StreamGobbler extends Thread {
    public final static JeusLogger logger = JeusLogger.getLogger(StreamGobbler.class.getName());
    protected Process process;
    protected BufferedInputStream input;
    protected BufferedInputStream error;
    protected String processName;
    protected int pid = -1;
    protected byte[] buffer = new byte[1024 * 50];
    protected boolean verbose = false;

    public StreamGobbler(String name, Process process, boolean verbose) {
        this(name, process, verbose, -1);
    }

    public StreamGobbler(String name, Process process, boolean verbose, int pid) {
        super(StreamGobbler.class.getName() + "[" + name + "]");

        this.process = process;
        input = new BufferedInputStream(process.getInputStream(), 1024 * 50);
        error = new BufferedInputStream(process.getErrorStream(), 1024 * 50);
        this.processName = name;
        this.verbose = verbose;
        this.pid = pid;
    }

    public void run() {
        // Subclasses can return false to skip all redirection.
        if (!preprocess())
            return;

        // Both streams are read even when not verbose, so the child never blocks on a full pipe.
        // The stderr thread starts first because redirectOutStream blocks until stdout ends.
        redirectErrorStream();
        redirectOutStream();
    }

    protected boolean preprocess() {
        return true;
    }

    private void redirectOutStream() {
        redirectStream(input, buffer, "stdout");
    }

    private void redirectErrorStream() {
        ErrorStreamTerminal errorTerminal = new ErrorStreamTerminal(error);
        // Daemon, so it never keeps the JVM alive.
        errorTerminal.setDaemon(true);
        errorTerminal.start();
    }

    class ErrorStreamTerminal extends Thread {
        private byte[] errbuffer = new byte[1024 * 50];
        private InputStream err;

        public ErrorStreamTerminal(InputStream err) {
            super(ErrorStreamTerminal.class.getName() + "[" + processName + "]");
            this.err = err;
        }

        public void run() {
            redirectStream(err, errbuffer, "stderr");
        }
    }

    protected void redirectStream(InputStream inputStream, byte[] buffer, String streamName) {
        // Read as characters, so one split across two reads is printed whole.
        Reader reader = new InputStreamReader(inputStream);
        char[] chars = new char[buffer.length];
        while (true) {
            int len = 0;
            try {
                len = reader.read(chars);
            } catch (IOException e) {
                // A read failure and end of stream both count as exit. This is called once per
                // stream, so twice.
                processExit(streamName);
                return;
            }

            if (len == -1) {
                processExit(streamName);
                return;
            }
            // Decoded with the platform default charset.
            if (verbose)
                JeusLogger.printRawOutput(new String(chars, 0, len));
        }
    }

    /*
     * Any notification method can be inserted here if needed
     */
    protected void processExit(String streamName) {
    }
}
