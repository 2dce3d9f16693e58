package jeus.util.server;

/**
 * A domain this JVM knows by name and config directory.
 */
public interface DomainContext {
    String getName();

    String getConfigDirPath();
}
