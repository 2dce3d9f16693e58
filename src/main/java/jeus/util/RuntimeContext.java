/*
 * Holds the domains folder, JEUS_HOME/domains, computed once when the class loads.
 */
package jeus.util;

import java.io.File;

import jeus.util.properties.JeusBootstrapProperties;

public class RuntimeContext {
	public static final String domainsDirPath = JeusBootstrapProperties.JEUS_HOME + File.separator + "domains";
}
