/*
 * Exercises the leased lookup. A server thread runs on a spare port, and its RemoteLookup client's
 * register returns a Lease. update, renew, cancel and unregister then take that lease in place of
 * an entry and a timeout. The second test uses BasicLeasedDirectory in-process to show that
 * expired leases drop their entries while FOREVER leases stay.
 */
package com.renvevik.safeguard.lookup.remote;

import com.renvevik.safeguard.lookup.BasicLeasedDirectory;
import com.renvevik.safeguard.lookup.Entry;
import com.renvevik.safeguard.lookup.Lease;
import com.renvevik.safeguard.lookup.LeaseList;
import com.renvevik.safeguard.lookup.NameNotFoundException;

import java.net.ServerSocket;

import junit.framework.TestCase;

/**
 * Leased lookup server and its RemoteLookup client over a real socket.
 */
public class LookupServerTest extends TestCase
{
	public void testLeasedLookup() throws Exception
	{
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		LookupServer server = new LookupServer(port);
		new Thread(server).start();
		try {
			RemoteLookup lookup = new RemoteLookup("localhost", port);
			Entry entry = new Entry("agent-1");
			entry.setAttribute("class", "agent");
			Lease lease = lookup.register(entry, 60000);
			// The server may grant less time than the 60000 ms asked for, but never more.
			assertTrue(lease.getLeaseTimeMs() <= 60000);

			entry.setAttribute("locator", "tcp://host:1/a");
			// update is given only the lease, so the test expects the lease to bring the changed
			// locator to the server, as the search below confirms.
			lookup.update(lease);
			Entry template = new Entry("");
			template.setAttribute("locator", "tcp://host:1/a");
			Entry[] found = lookup.search(template, 10);
			assertEquals(1, found.length);
			assertEquals("agent-1", found[0].getName());

			LeaseList leases = new LeaseList();
			leases.add(lease);
			lookup.renew(leases);
			// The list is renewed and then cancelled as one batch. Afterwards the lease reports
			// itself cancelled and its entry no longer matches any search.
			lookup.cancel(leases);
			assertTrue(lease.isCancelled());
			assertEquals(0, lookup.search(template, 10).length);

			Lease second = lookup.register(new Entry("agent-2"), Lease.FOREVER);
			Lease third = lookup.register(new Entry("agent-3"), Lease.FOREVER);
			// the caller's limit holds
			assertEquals(1, lookup.search(new Entry(""), 1).length);
			lookup.unregister(third);
			lookup.unregister(second);
			try {
				// A fresh Lease made on the client for the already removed agent-2 must get
				// NameNotFoundException, so unregister resolves the lease by its entry's name.
				lookup.unregister(new Lease(new Entry("agent-2"), 0));
				fail("unregister of an unknown name");
			} catch (NameNotFoundException expected) {
			}
		} finally {
			server.setDying();
			server.close();
		}
	}

	/**
	 * The expirator runs every 10 s and drops the leases that have run out.
	 */
	public void testExpiredLeaseDropped() throws Exception
	{
		BasicLeasedDirectory dir = new BasicLeasedDirectory();
		try {
			dir.register(new Entry("short"), 200);
			dir.register(new Entry("long"), Lease.FOREVER);
			// A null template lists every entry in the directory.
			assertEquals(2, dir.search(null).length);
			// Sleeps for one 10 s expirator period plus 500 ms of margin. The 200 ms lease runs
			// out at about 0.2 s, so the sweep at about 10 s removes "short", while the FOREVER
			// lease keeps "long".
			Thread.sleep(10500);
			Entry[] left = dir.search(null);
			assertEquals(1, left.length);
			assertEquals("long", left[0].getName());
		} finally {
			dir.close();
		}
	}
}
