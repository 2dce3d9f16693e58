package jeus.launcher;

import java.util.List;

/**
 * The options of the server to launch, handed in by the builder's caller.
 */
public interface ServerOptionReader {
    String getServerName();

    boolean isProductionMode();

    /**
     * Each entry may hold several space-separated options; the builder may change the list.
     */
    List<String> getJvmOptionList();

    String getBootClassloaderAppendClassPath();

    String getJeusClassloaderAppendClassPath();

    String getJeusClassloaderAppendDirs();

    String getProfileClassOptionName();

    String getServerLogHome();

    String getDomainLogHome();

    String getDefaultLogHome();
}
