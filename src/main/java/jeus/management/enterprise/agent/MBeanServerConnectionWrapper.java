package jeus.management.enterprise.agent;

import javax.management.MBeanServerConnection;

/**
 * The connection a manager hands out: a proxy over a shared connector.
 */
public interface MBeanServerConnectionWrapper extends MBeanServerConnection {
}
