/*
 * Supplies local environment values through static getters that all delegate to one shared
 * instance. When the class initializes, it tries to replace that instance with the subclass named
 * in the static block. If that fails, the defaults here apply: null for the config archive,
 * environment name, security paths and cluster addresses; 9736 as the base port; and host names
 * taken from the local address lookup. A subclass changes behaviour by overriding the protected
 * Internal methods and the public instance getters.
 */
package jeus.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import jeus.deploy.archivist.FileArchive;

/**
 * Provides local environment values. A server-side subclass replaces the
 * defaults when it can be loaded.
 */
public class EnvironmentCall {
    /**
     * Static initializers run in textual order, so this default is assigned before the static
     * block below may overwrite it.
     */
    private static EnvironmentCall call = new EnvironmentCall();
    
    static {
        // use the server implementation if it is on the classpath
        try {
            // A missing class, a failed instantiation or a failed cast is swallowed, and the
            // default instance stays in use.
            Class c = EnvironmentCall.class.getClassLoader().loadClass(
                "jeus.util.ServerEnvironmentCall");
            call = (EnvironmentCall) c.newInstance();
        } catch (Exception e) {
            // ignore
        }
    }
    
    public static EnvironmentCall getCall() {
        return call;
    }

    public static FileArchive getConfigArchive() {
        return call.getConfigArchiveInternal();
    }
    
    protected FileArchive getConfigArchiveInternal() {
        return null;
    }
    
    public static String getEnvName() {
        return call.getEnvNameInternal();
    }
    
    protected String getEnvNameInternal() {
        return null;
    }
    
    public static int getJeusBasePort() {
        return call.getJeusBasePortInternal();
    }
    
    protected int getJeusBasePortInternal() {
        return 9736;
    }
    
    public static String getLocalFullHostName() {
        return call.getLocalFullHostNameInternal();
    }
    
    protected String getLocalFullHostNameInternal() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // If lookup fails, the stack trace is printed and the literal "localhost" is returned,
            // so callers never receive null here.
            e.printStackTrace();
            return "localhost";
        }
    }
    
    public static String getLocalHostName() {
        return call.getLocalHostNameInternal();
    }
    
    protected String getLocalHostNameInternal() {
        // Goes through the static getter so that a replaced instance's full name is used; for
        // example, "node1.lan" yields "node1", and a name without a dot is returned whole.
        String localHostName = getLocalFullHostName();
        if (localHostName.indexOf('.') != -1) {
            return localHostName.substring(0, localHostName.indexOf('.'));
        } else {
            return localHostName;
        }
    }
    
    public String getConfigSecurityDirPath() {
        return null;
    }
    
    public String getKeyStorePath() {
        return null;
    }
    
    public String getTrustStorePath() {
        return null;
    }
    
    public String[] getClusterAddress(String clusterName) {
        return null;
    }
}
