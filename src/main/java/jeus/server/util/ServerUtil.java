/*
 * Maps logical path strings, plain or prefixed with a scheme such as config:/ or temp:/, onto real
 * paths of the running server and domain. Each prefix selects a base directory from
 * JeusEnvironment, and the remainder has its forward slashes replaced by the platform separator
 * before being appended. A string with no colon is taken as relative to the JEUS home unless
 * already absolute; a colon with an unknown prefix leaves the string unchanged.
 */
package jeus.server.util;

import java.io.File;

import jeus.server.JeusEnvironment;

public class ServerUtil {
	private final static String fs = System.getProperty("file.separator");
	private final static char fsc = fs.charAt(0);
	public final static String JEUS = "jeus:/";
	public final static String CONFIG = "config:/";
	public final static String APP_HOME = "apphome:/";
    public final static String SERVER_LIB = "serverlib:/";
	public final static String TEMP = "temp:/";
	public final static String SERVER_TEMP = "servertemp:/";
	public final static String PATCH = "patch:/";
	public final static String ABS = "abs:/";
	public final static String DEPLOYMENT_PLAN = "deploymentplan:/";
	
	/**
	 * Resolved once at class initialization from the server context current at that time.
	 */
	private static String jeusHome = JeusEnvironment.currentServerContext().getJeusHome();
	
	public static String getDasDependentPath(String fileName) {
		// Only the first colon is located; its presence decides between the home-relative case and
		// the prefix checks.
		int idx = fileName.indexOf(":");
		if (idx == -1) {
			File file = new File(fileName);
			if (file.isAbsolute())
				return fileName;
			return jeusHome + fsc + fileName.replace('/', fsc);
		}
	
		/*
		 * jeus:/
		 */
		if ( fileName.startsWith(JEUS) ) {
			// The colon sits at index 4, so jeus:/lib/x.jar keeps /lib/x.jar, whose leading slash
			// becomes the separator after the home path.
			fileName = fileName.substring(idx + 1);
			return jeusHome + fileName.replace('/', fsc);
		}

		/*
		 * config:/
		 */
		if (fileName.startsWith(CONFIG)) {
			String configHome = JeusEnvironment.currentDomain().getConfigDirPath();
			if (fileName.length() == CONFIG.length())
				return configHome;
			
			// Cutting at length minus one keeps the prefix's trailing slash: config:/a/b.xml
			// becomes /a/b.xml, then configHome plus that with slashes converted. The same cut is
			// used for every prefix below except patch:/.
			fileName = fileName.substring(CONFIG.length()-1);
			return configHome + fileName.replace('/', fsc);
		}
	
		/*
		 * apphome:/
		 */
		if (fileName.startsWith(APP_HOME)) {
			String appHome = JeusEnvironment.currentDomain().getAppDirPath();
			if (fileName.length() == APP_HOME.length())
				return appHome;
			
			fileName = fileName.substring(APP_HOME.length()-1);
			return appHome + fileName.replace('/', fsc);
		}

        /*
         * serverlib:/
         */
        if (fileName.startsWith(SERVER_LIB)) {
            String serverLib = JeusEnvironment.currentDomain().getAppLibDirPath();
            if (fileName.length() == SERVER_LIB.length())
                return serverLib;
            
            fileName = fileName.substring(SERVER_LIB.length()-1);
            return serverLib + fileName.replace('/', fsc);
        }
        /*
		 * temp:/
		 */
		if (fileName.startsWith(TEMP)) {
			String uploadHome = JeusEnvironment.currentDomain().getUploadDirPath();
			if (fileName.length() == TEMP.length())
				return uploadHome;
			
			fileName = fileName.substring(TEMP.length()-1);
			return uploadHome + fileName.replace('/', fsc);
		}
	
		/*
		 * servertemp:/
		 */
		if (fileName.startsWith(SERVER_TEMP)) {
			String serverTmpDir = JeusEnvironment.currentServerContext().getDownloadedDirPath();
			if (fileName.length() == SERVER_TEMP.length())
				return serverTmpDir;
			
			fileName = fileName.substring(SERVER_TEMP.length()-1);
			return serverTmpDir + fileName.replace('/', fsc);
		}
	
		/*
		 * patch:/
		 */
		if (fileName.startsWith(PATCH)) {
			String patchHome = JeusEnvironment.currentDomain().getLibDirPath();
			if (fileName.length() == PATCH.length())
				return patchHome;
			
			// Here the whole prefix is dropped and the rest is not slash-converted; an explicit
			// separator is added instead.
			fileName = fileName.substring(PATCH.length());
			// A name starting with jext, jnext or jlext goes into the like-named subfolder, e.g.
			// patch:/jext_a.jar becomes libDir, jext, then jext_a.jar joined by separators.
			if (fileName.startsWith("jext")) {
				fileName = "jext" + fsc + fileName;
			} else if (fileName.startsWith("jnext")) {
				fileName = "jnext" + fsc + fileName;                                            
			} else if (fileName.startsWith("jlext")) {
				fileName = "jlext" + fsc + fileName;                                    
			}
			return patchHome + fsc + fileName;
		}
		
		/*
		 * deploymentplan:/
		 */
		if ( fileName.startsWith( DEPLOYMENT_PLAN ) ) {
			String deploymentPlanHome = JeusEnvironment.currentDomain().getDeploymentPlanDirPath();
			if (fileName.length() == DEPLOYMENT_PLAN.length()) {
				return deploymentPlanHome;
			}
			
			fileName = fileName.substring(DEPLOYMENT_PLAN.length() - 1);
			return deploymentPlanHome + fileName.replace('/', fsc);
		}
		
		// Only text through the first colon is dropped, so abs:/opt/x yields /opt/x with platform
		// separators.
		if (fileName.startsWith(ABS)) {
			String subName = fileName.substring(idx + 1);
			return subName.replace('/', fsc);
		}
	
		// Reached by any other string containing a colon, such as a Windows path like C:\data,
		// whose colon at index 1 matches no prefix.
		return fileName;
	}
}
