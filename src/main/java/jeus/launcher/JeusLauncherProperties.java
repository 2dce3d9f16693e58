package jeus.launcher;

public class JeusLauncherProperties {
    /**
     * jeus.launcher.hotswap: add the hot swap agent to servers not in production mode.
     */
    public static final boolean USE_HOT_SWAP_AGENT = Boolean.getBoolean("jeus.launcher.hotswap");
    /**
     * jeus.launcher.vm.bits: "64" adds -d64, which only old JVMs accept; unset by default.
     */
    public static final String VM_BITS = System.getProperty("jeus.launcher.vm.bits");
}
