package jeus.util.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file locks this process holds.
 */
public class FileLockManager {
    private final Map<File, FileLock> locks = new ConcurrentHashMap<File, FileLock>();

    /**
     * Takes the lock on the file for this process; false when another process holds it.
     */
    public boolean acquireLock(File file) throws IOException {
        FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
        FileLock lock = channel.tryLock();
        if (lock == null) {
            channel.close();
            return false;
        }
        locks.put(file, lock);
        return true;
    }

    /**
     * Releases and forgets the lock held on the file; none held: nothing to do.
     */
    public void releaseLock(File file) {
        FileLock lock = locks.remove(file);
        if (lock != null) {
            try {
                lock.release();
                lock.channel().close();
            } catch (IOException e) {
                // the lock goes with the closed channel
            }
        }
    }
}
