/*
 * Identifies one configuration file kind and, for accounts and policies, the security domain it
 * belongs to, so callers can build its path relative to the config directory. Equality and hashing
 * both go through toString, so two instances match when they share kind and, for security kinds,
 * domain name. The static helpers build the config.lck path either from the current config
 * directory or from a named domain under the domains directory.
 */
package jeus.server.service.internal;

import java.io.File;
import java.io.Serializable;

import jeus.server.JeusEnvironment;
import jeus.util.RuntimeContext;

public class ConfigurationType implements Serializable {
	static final long serialVersionUID = -4243631049657530737L;
	public static final ConfigurationType DOMAIN_TYPE = new ConfigurationType(ROOT_TYPE.domain);
	
    /*
     * domain.xml, (accounts.xml|policies.xml), security.key, web.xml, webcommon.xml, policy
     */
    private ROOT_TYPE root_type;
    /**
     * Set only for security kinds, and stays null for all others even when a name is passed.
     */
    private String securityDomainName;
    
    public ConfigurationType(ROOT_TYPE root_type) {
	    this(root_type, null);
    }
    
    public ConfigurationType(ROOT_TYPE root_type, String securityDomainName) {
		this.root_type = root_type;
		// A security kind with a null name falls back to SYSTEM_DOMAIN, e.g. new
		// ConfigurationType(accounts) prints as accounts.xml:SYSTEM_DOMAIN.
		if (root_type.isSecurityType()) {
			if (securityDomainName != null)
				this.securityDomainName = securityDomainName;
			else
				this.securityDomainName = "SYSTEM_DOMAIN";
		}
	}

	public boolean isDomainType() {
		return root_type == ROOT_TYPE.domain;
	}    
	
	public boolean isAccountType()	{
		return root_type == ROOT_TYPE.accounts;
	}
	
	public ROOT_TYPE getRootType() {
		return root_type;
	}
	
	public String getSecurityDomain() {
		if (root_type.isSecurityType())
			return securityDomainName == null ? "SYSTEM_DOMAIN" : securityDomainName;
		
		return null;
	}

	public static File getConfigLockFile() {
		return new File(JeusEnvironment.getConfigDirPath() + File.separator + "config.lck");
	}
	
	public static File getConfigLockFile(String domainName) {
		return new File(RuntimeContext.domainsDirPath + File.separator + domainName + File.separator + "config"
				+ File.separator + "config.lck");
	}
	
	/**
	 * Each current constant hits one branch, giving e.g. domain.xml,
	 * security/<domain>/policies.xml, servlet/web.xml or security/security.key.
	 */
	public String getXMLPath() {
		if (root_type == ROOT_TYPE.domain)
			return root_type.xmlName;
		else if (root_type.isSecurityType())
			return  "security" + File.separator + this.securityDomainName + File.separator + root_type.xmlName;
		else if (root_type.isServletType())
			return "servlet" + File.separator + root_type.xmlName;
		else if (root_type.isSecurityKeyType())
			return  "security" + File.separator + root_type.xmlName;
		else if (root_type.isSecurityPolicyType())
			return  "security" + File.separator + root_type.xmlName;
		
		return null;
	}
	
	@Override
	public String toString() {
		if (root_type.isSecurityType())
			return root_type.xmlName + ":" + this.securityDomainName;
		
		return root_type.xmlName;
	}
	
	@Override
	public boolean equals(Object configurationType) {
		// Because comparison uses toString, a security kind's domain name takes part, while other
		// kinds compare on file name alone.
		return (configurationType instanceof ConfigurationType && toString().equals(configurationType.toString()));
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}	

    public enum ROOT_TYPE {
	    /**
	     * policy carries no file extension.
	     */
	    domain("domain.xml"), accounts("accounts.xml"), policies("policies.xml"), webXml("web.xml"), webCommonXml("webcommon.xml"), securityKey("security.key"), policy("policy");

        public String xmlName;

        private ROOT_TYPE(String xmlName) {
            this.xmlName = xmlName;
        }
        	        
        public boolean isSecurityType() {
	        return this == accounts || this == policies;
        }
        
        public boolean isSecurityKeyType() {
        	return this == securityKey;
        }

        public boolean isSecurityPolicyType() {
	        return this == policy;
        }
        
        public boolean isServletType() {
	        return this == webXml || this == webCommonXml;
        }
    }
}
