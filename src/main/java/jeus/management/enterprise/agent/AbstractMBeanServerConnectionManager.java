/*
 * Caches one JMX connector wrapper per host in static maps that every subclass instance shares,
 * and returns a new dynamic proxy on each get call that pairs the cached connector with the
 * caller's subject. The get overloads all lead into the Hashtable form. That form picks the
 * subject: an explicit "jeus.subject" entry first, otherwise the thread's current subject. If a
 * connector is cached it returns at once; otherwise it takes a per-host lock, rechecks the cache,
 * and builds a JMXMP connector inside a privileged action, with this class's loader as the context
 * class loader. closeAll empties the connector map and closes each connector it takes out.
 */
package jeus.management.enterprise.agent;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

import jeus.management.remote.ClientSideJeusMPUtility;
import jeus.security.base.SecurityCommonService;
import jeus.security.base.Subject;
import jeus.util.HostInfo;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_JMXRemote;
import jeus.util.properties.JeusJMXProperties;

/**
 * Keeps one JMX connector per host and hands out MBeanServerConnection proxies
 * over it.
 */
public abstract class AbstractMBeanServerConnectionManager {
	/**
	 * Per-host locks, created lazily in get; closeAll leaves them in place, so a later rebuild for
	 * the same host reuses the same lock.
	 */
	protected static final ConcurrentMap<HostInfo, Lock> serverConnectionLockList = new ConcurrentHashMap<HostInfo, Lock>();
	/**
	 * A present entry lets get return without touching any lock.
	 */
	protected static final ConcurrentMap<HostInfo, JMXConnectorWrapper> serverConnectionMap = new ConcurrentHashMap<HostInfo, JMXConnectorWrapper>();

	protected final JeusLogger mxRemoteLogger = JeusLogger.getLogger("jeus.management.remote");

	protected AbstractMBeanServerConnectionManager() {
	}

	protected MBeanServerConnection get(HostInfo hostInfo) throws IOException {
		// The cast selects the Hashtable overload, so the subject falls back to the thread's
		// current subject.
		return get(hostInfo, (Hashtable) null);
	}

	public MBeanServerConnection get(HostInfo hostInfo, Subject loginInfo) throws IOException {
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		// Hashtable rejects null values, so loginInfo must be non-null on this path.
		env.put("jeus.subject", loginInfo);
		return get(hostInfo, env);
	}

	public MBeanServerConnection get(HostInfo hostInfo, Hashtable<String, Object> environment) throws IOException {
		// An explicit subject entry wins; the current subject is used only when the environment is
		// null or lacks that key.
		Subject loginInfo = environment == null ? null : (Subject) environment.get("jeus.subject");
		if (loginInfo == null) {
			loginInfo = SecurityCommonService.getCurrentSubject();
		}

		if (mxRemoteLogger.isLoggable(JeusMessage_JMXRemote._13_LEVEL)) {
			mxRemoteLogger.log(JeusMessage_JMXRemote._13_LEVEL, JeusMessage_JMXRemote._13,
					new Object[] { hostInfo, environment, loginInfo, loginInfo.getRealSubject() });
		}

		// Fast path: a cached connector is reused and only the proxy is new, so callers with
		// different subjects share one connection but each gets a proxy carrying its own subject.
		JMXConnectorWrapper serverConnectionWrapper = serverConnectionMap.get(hostInfo);
		if (serverConnectionWrapper != null) {
			if (mxRemoteLogger.isLoggable(JeusMessage_JMXRemote._14_LEVEL))
				mxRemoteLogger.log(JeusMessage_JMXRemote._14_LEVEL, JeusMessage_JMXRemote._14, serverConnectionWrapper);

			return createMBeanServerConnectionWrapper(serverConnectionWrapper, loginInfo);
		}

		/*
		 * Subject is the information that will be used to create the
		 * connection
		 */
		if (environment == null) {
			environment = new Hashtable<String, Object>();
		}
		// The environment goes to the connector factory; the subject is added only when absent,
		// which keeps a caller's explicit entry, and a caller-supplied Hashtable is changed in
		// place.
		if (!environment.containsKey("jeus.subject")) {
			environment.put("jeus.subject", loginInfo);
		}

		Lock serverConnectionLock = serverConnectionLockList.get(hostInfo);
		if (serverConnectionLock == null) {
			// The recheck inside the synchronized block ensures that two threads racing on a new
			// host both end up holding the same lock object.
			synchronized (serverConnectionLockList) {
				serverConnectionLock = serverConnectionLockList.get(hostInfo);
				if (serverConnectionLock == null) {
					serverConnectionLock = new ReentrantLock();
					serverConnectionLockList.put(hostInfo, serverConnectionLock);
				}
			}
		}

		serverConnectionLock.lock();
		try {
			// Another thread may have stored a connector while this one waited for the lock;
			// reusing it avoids opening a second connection to the same host.
			serverConnectionWrapper = serverConnectionMap.get(hostInfo);
			if (serverConnectionWrapper != null) {
				if (mxRemoteLogger.isLoggable(JeusMessage_JMXRemote._15_LEVEL))
					mxRemoteLogger.log(JeusMessage_JMXRemote._15_LEVEL, JeusMessage_JMXRemote._15, hostInfo,
							serverConnectionWrapper);

				return createMBeanServerConnectionWrapper(serverConnectionWrapper, loginInfo);
			}

			JMXConnectorWrapper newConnectorWrapper = createJMXConnectorWrapperWithPrivilegedAction(hostInfo, loginInfo,
					environment);

			// Stored only after creation succeeds; if creation throws, nothing is cached and the
			// next call tries again.
			serverConnectionMap.put(hostInfo, newConnectorWrapper);
			return createMBeanServerConnectionWrapper(newConnectorWrapper, loginInfo);
		} finally {
			serverConnectionLock.unlock();
		}
	}

	MBeanServerConnectionWrapper createMBeanServerConnectionWrapper(JMXConnectorWrapper connectorWrapper,
			Subject loginInfo) throws IllegalArgumentException, IOException {
		// The proxy implements only MBeanServerConnectionWrapper, is defined in the runtime
		// subclass's loader, and sends every call to a handler holding this connector and subject.
		return (MBeanServerConnectionWrapper) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MBeanServerConnectionWrapper.class },
				new RemoteMBeanServerConnectionInvocationHandler(connectorWrapper, loginInfo));
	}

	private JMXConnectorWrapper createJMXConnectorWrapperWithPrivilegedAction(final HostInfo hostInfo,
			final Subject loginInfo, final Hashtable<String, Object> environment) throws IOException {
		try {
			// Checked exceptions thrown inside run come back wrapped in PrivilegedActionException.
			return AccessController.doPrivileged(new PrivilegedExceptionAction<JMXConnectorWrapper>() {
				@Override
				public JMXConnectorWrapper run() throws Exception {

					Thread currentThread = Thread.currentThread();

					// connect with this class's loader as the context class
					// loader, restoring the previous one afterwards
					ClassLoader contextCl = currentThread.getContextClassLoader();
					currentThread.setContextClassLoader(AbstractMBeanServerConnectionManager.class.getClassLoader());
					if (mxRemoteLogger.isLoggable(JeusMessage_JMXRemote._28_LEVEL))
						mxRemoteLogger.log(JeusMessage_JMXRemote._28_LEVEL, JeusMessage_JMXRemote._28,
								currentThread.getContextClassLoader());

					try {
						return createJMXConnectorWrapper(hostInfo, loginInfo, environment);
					} finally {
						// Restoring in finally puts the thread's own loader back even when
						// connecting throws.
						currentThread.setContextClassLoader(contextCl);
					}
				}
			});
		} catch (PrivilegedActionException e) {
			// Unwrapped and rethrown as IOException, the checked exception the creation path
			// declares.
			throw (IOException) e.getException();
		}
	}

	private JMXConnectorWrapper createJMXConnectorWrapper(HostInfo hostInfo, Subject loginInfo,
			Hashtable<String, Object> environment) throws IOException {
		JMXServiceURL jmxServiceURL = new JMXServiceURL(
				"service:jmx:jmxmp" + "://" + hostInfo.composeServerAddress() + "/" + "JeusMBeanServer");

		if (mxRemoteLogger.isLoggable(JeusMessage_JMXRemote._10_LEVEL)) {
			// The new Throwable is only logged, never thrown, so the log carries the caller's
			// stack trace along with the URL and subject.
			mxRemoteLogger.log(JeusMessage_JMXRemote._10_LEVEL, JeusMessage_JMXRemote._10, jmxServiceURL, loginInfo,
					new Throwable());
		}
		final JMXConnector jmxConnector = ClientSideJeusMPUtility.createJeusMPClient(jmxServiceURL, environment,
				JeusJMXProperties.CHECK_TIMEOUT);
		return new JMXConnectorWrapperImpl(jmxConnector, jmxServiceURL, loginInfo);
	}

	/**
	 * It closes all JMX connector
	 */
	public void closeAll() {
		// Returns early without taking the map's monitor when nothing is cached.
		if (serverConnectionMap.isEmpty())
			return;

		// Each cached connector is taken out of the map and closed, so the next get for its host
		// builds a new connector; one stored meanwhile stays in the map.
		synchronized (serverConnectionMap) {
			// Removing entries while iterating the key set is allowed here because
			// ConcurrentHashMap iterators are weakly consistent and do not throw
			// ConcurrentModificationException.
			for (HostInfo hostInfo : serverConnectionMap.keySet())
				serverConnectionMap.remove(hostInfo).close();
		}
	}
}
