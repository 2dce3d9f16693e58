/*
 * Checks the per-domain registry of ServerLifeCycleManager objects in DomainManager. The domain
 * name carries System.nanoTime so each test instance gets its own domain. Checks cover one manager
 * per server name under races, removal of unknown servers, a copied restart list, and validation
 * of the state given in setDasInfo.
 */
package jeus.nodemanager;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import jeus.management.j2ee.JeusServerState;
import jeus.nodemanager.exception.NodeManagerException;

class DomainManagerTest {
	private final DomainManager domainManager = new DomainManager("dm" + System.nanoTime());

	@Test
	void keepsOneManagerPerServer() throws Exception {
		ServerLifeCycleManager s1 = domainManager.addServerManager("s1");
		// A second add of the same name returns the existing manager instead of replacing it.
		assertSame(s1, domainManager.addServerManager("s1"));
		assertSame(s1, domainManager.getServerManager("s1"));
		domainManager.removeServerManager("s1");
		assertNull(domainManager.getServerManager("s1"));
		// Removing a name that is not registered throws instead of doing nothing.
		assertThrows(IllegalStateException.class, () -> domainManager.removeServerManager("s1"));

		domainManager.getRestartServerList().add("s2");
		// getRestartServerList hands out a copy, so adding to it leaves the domain's list empty.
		assertTrue(domainManager.getRestartServerList().isEmpty());
	}

	@Test
	void racingAddsGetTheSameManager() throws Exception {
		// Equality with a one-element set proves all eight threads got one and the same instance.
		Set<ServerLifeCycleManager> seen = ConcurrentHashMap.newKeySet();
		CountDownLatch start = new CountDownLatch(1);
		Thread[] threads = new Thread[8];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				try {
					start.await();
				} catch (InterruptedException e) {
					return;
				}
				seen.add(domainManager.addServerManager("raced"));
			});
			threads[i].start();
		}
		// The latch releases all threads together so their adds overlap.
		start.countDown();
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(Set.of(domainManager.getServerManager("raced")), seen);
	}

	@Test
	void dasInfoNeedsAKnownState() throws Exception {
		domainManager.addServerManager("adminServer");
		// A listening socket on a free port gives the admin server address a reachable port while
		// the block runs.
		try (ServerSocket das = new ServerSocket(0)) {
			String running = JeusServerState.RUNNING.toString();
			domainManager.setDasInfo("adminServer", "localhost:" + das.getLocalPort(), 7, running, "administrator", "secret");
			assertEquals(running, domainManager.getServerManager("adminServer").getServerStateForRequest());
			assertFalse(domainManager.getServerManager("adminServer").getDownServer());
		}
		// A state text that no JeusServerState matches makes setDasInfo fail with
		// NodeManagerException.
		assertThrows(NodeManagerException.class,
				() -> domainManager.setDasInfo("adminServer", "localhost:1", 7, "BOGUS", "administrator", "secret"));
	}
}
