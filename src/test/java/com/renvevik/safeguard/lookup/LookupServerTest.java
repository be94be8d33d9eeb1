/*
 * Runs a lookup server on a spare port in its own thread and drives it through a RemoteLookup
 * client. The first test covers register, update, search by attribute template and unregister,
 * with the errors for a duplicate name and an unknown name. setUp and tearDown give every test a
 * fresh server. The second test checks that stopServer ends serving.
 */
package com.renvevik.safeguard.lookup;

import java.io.IOException;
import java.net.ServerSocket;

import junit.framework.TestCase;

/**
 * Simple lookup server and its RemoteLookup client over a real socket.
 */
public class LookupServerTest extends TestCase
{
	private LookupServer _server;
	private RemoteLookup _lookup;

	protected void setUp() throws Exception
	{
		// Port 0 lets the OS pick a free port; the socket is closed at once so that LookupServer
		// can bind that port itself.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		_server = new LookupServer(port);
		new Thread(_server).start();
		_lookup = new RemoteLookup("localhost", port);
	}

	protected void tearDown() throws Exception
	{
		// tearDown also runs after testStopServerWhileListening has stopped the server, so
		// setDying and close must not throw on a server that has already stopped.
		_server.setDying();
		_server.close();
	}

	public void testRegisterUpdateSearchUnregister() throws Exception
	{
		Entry entry = new Entry("agent-1");
		entry.setAttribute("class", "agent");
		_lookup.register(entry, 5000);
		entry.setAttribute("locator", "jms://queue/1");
		_lookup.update(entry, 5000);

		// An empty template name matches any name, so only the locator attribute narrows the
		// search. The match carries the class attribute too, because the updated entry was sent
		// whole.
		Entry template = new Entry("");
		template.setAttribute("locator", "jms://queue/1");
		Entry[] found = _lookup.search(template, 10, 5000);
		assertEquals(1, found.length);
		assertEquals("agent-1", found[0].getName());
		assertEquals("agent", found[0].getAttribute("class"));

		try {
			_lookup.register(entry, 5000);
			fail("second register of one name");
		} catch (NameBoundException expected) {
		}

		_lookup.unregister(entry, 5000);
		assertEquals(0, _lookup.search(template, 10, 5000).length);
		try {
			_lookup.unregister(entry, 5000);
			fail("unregister of an unknown name");
		} catch (NameNotFoundException expected) {
		}
	}

	/**
	 * stopServer ends the server blocked in accept, and no client is served after it.
	 */
	public void testStopServerWhileListening() throws Exception
	{
		// This first search proves the server is answering before it is stopped.
		_lookup.search(new Entry(""), 10, 5000);
		_server.stopServer();
		try {
			// Once the server no longer accepts connections, the client call is expected to fail
			// with an IOException.
			_lookup.search(new Entry(""), 10, 5000);
			fail("served after stopServer");
		} catch (IOException expected) {
		}
	}
}
