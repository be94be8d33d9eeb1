/*
 * Builds a full agent system from the default platform configuration and checks three of its
 * services. The naming service must hand out distinct names. The transport system must deliver a
 * locally sent message to whichever receiver is bound to a locator. A configuration naming a class
 * that cannot be loaded must make creation fail with JasException. Each test shuts its agent
 * system down in finally, so the services started by one test do not outlive it.
 */
package com.renvevik.safeguard;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.service.transport.local.LocalMtsFactory;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.meldeno.agent.AgentSystem;
import org.meldeno.agent.JasException;
import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.naming.AgentNamingService;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageReceiver;
import org.meldeno.agent.service.transport.MessageSender;
import org.meldeno.agent.service.transport.MessageTransportService;
import org.meldeno.agent.service.transport.TransportSystem;

/**
 * The default services of platform.ini as the agent system loads them.
 */
public class PlatformServicesTest extends TestCase {
	public PlatformServicesTest(String name) {
		super(name);
		// Runs once for each test method, since JUnit 3 creates a new instance for every test it
		// runs.
		Syslog.configure(1);
	}

	public void testNamingGivesNewNames() throws Exception {
		AgentSystem as = new AgentSystemFactory().createAgentSystem();
		try {
			AgentNamingService naming = as.getServiceRoot().getAgentNamingService();
			// Two consecutive calls must give unequal names; only equals is compared, so nothing
			// is asserted about the form of a name.
			assertFalse(naming.createAgentName().equals(naming.createAgentName()));
		} finally {
			as.shutdown();
		}
	}

	public void testTransportSystemDeliversToBoundReceiver() throws Exception {
		AgentSystem as = new AgentSystemFactory().createAgentSystem();
		try {
			TransportSystem ts = as.getServiceRoot().getTransportSystem();
			Locator here = ts.newLocalLocator();
			MessageReceiver receiver = ts.newMessageReceiver();
			receiver.bindToLocalLocator(here);
			final List got = new ArrayList();
			MessageListener listener = new MessageListener() {
				public void receiveMessage(TransportMessage message) {
					got.add(message.getPayload().getMessage());
				}
			};
			receiver.addMessageListener(listener);

			// The sender comes from a separate local transport built with null properties, not
			// from the agent system. The test therefore expects the local transport to route by
			// locator to the receiver bound in the agent system of the same VM.
			MessageSender sender = ((MessageTransportService) new LocalMtsFactory()
					.getService(null)).newMessageSender();
			TransportMessage msg = sender.createTransportMessage(here);
			msg.setReceiver(here);
			msg.getPayload().setMessage("one");
			sender.sendMessage(msg);
			// The list is checked straight after sendMessage with no wait, so the test expects the
			// local path to call the listener before sendMessage returns.
			assertEquals(1, got.size());
			assertEquals("one", got.get(0));

			// a second receiver takes the locator over; closing the first leaves it bound
			MessageReceiver second = ts.newMessageReceiver();
			second.bindToLocalLocator(here);
			second.addMessageListener(listener);
			receiver.close();
			sender.sendMessage(msg);
			// The count grows to 2 through the second receiver, so closing the first receiver must
			// not unbind the locator that the second took over.
			assertEquals(2, got.size());

			second.close();
			sender.sendMessage(msg);
			// With both receivers closed, sendMessage still returns without an exception, and the
			// listener is not called again.
			assertEquals(2, got.size());
		} finally {
			as.shutdown();
		}
	}

	public void testUnknownFactoryFails() throws Exception {
		File ini = File.createTempFile("platform", ".ini");
		FileWriter out = new FileWriter(ini);
		out.write("service/naming/factory=no.such.Factory\n");
		out.close();
		// The test relies on AgentSystemFactory reading its configuration path from this property.
		// The property is cleared in finally so that later tests load the default platform.ini
		// again.
		System.setProperty("safeguard.config", ini.getPath());
		try {
			new AgentSystemFactory().createAgentSystem();
			fail("unknown factory class");
		} catch (JasException expected) {
		} finally {
			System.clearProperty("safeguard.config");
			ini.delete();
		}
	}
}
