package com.renvevik.safeguard;

import com.renvevik.log.Syslog;

import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

import org.meldeno.agent.Agent;
import org.meldeno.agent.AgentName;
import org.meldeno.agent.AgentSystem;
import org.meldeno.agent.JasException;
import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;
import org.meldeno.agent.service.transport.MessageListener;
import org.meldeno.agent.service.transport.MessageReceiver;
import org.meldeno.agent.service.transport.TransportSystem;

/**
 * Test cases for the AgentSystemImpl class.
 */
public class AgentSystemTest extends TestCase {
	/**
	 * Construct test case.
	 */
	public AgentSystemTest(String name) {
		super(name);

		Syslog.configure(0);
	}

	/**
	 * Runs the tests in the Swing test runner.
	 */
	public static void main(String[] args) {
		TestRunner.run(AgentSystemTest.class);
	}

	/**
	 * Adds all test cases in the class.
	 */
	public static Test suite() {
		return new TestSuite(AgentSystemTest.class);
	}

	/**
	 * Start agents that stop when asked to.
	 */
	public void testPoliteAgents() throws Exception {
		// The factory hands out one shared system. Each test ends with shutdown, so the next test
		// gets a fresh system.
		AgentSystem _as = new AgentSystemFactory().createAgentSystem();

		ArrayList agents = new ArrayList();
		for (int i = 0; i < 5; i++) {
			AgentName agentAcid = _as.startAgent(new DummyAgent(true));
			agents.add(agentAcid);
		}

		for (Iterator iter = agents.iterator(); iter.hasNext();) {
			AgentName agentAcid = (AgentName) iter.next();
			// removeAgent blocks until the agent stops. A polite agent notices within one 1 s
			// sleep.
			_as.removeAgent(agentAcid);
		}

		// Every agent has been removed, so the inactivity event is already signaled.
		_as.waitForAllAgents();
		_as.shutdown();
	}

	/**
	 * Start agents that ignore stop requests.
	 */
	public void testRudeAgents() throws Exception {
		Syslog.configure(0);
		AgentSystem _as = new AgentSystemFactory().createAgentSystem();

		ArrayList agents = new ArrayList();
		for (int i = 0; i < 5; i++) {
			AgentName agentAcid = _as.startAgent(new DummyAgent(false));
			agents.add(agentAcid);
		}

		for (Iterator iter = agents.iterator(); iter.hasNext();) {
			AgentName agentAcid = (AgentName) iter.next();
			// Rude agents ignore stop(). Each removal waits 3 s and then interrupts, and the
			// interrupted sleep ends run(). Five agents take about 15 s.
			_as.removeAgent(agentAcid);
		}

		_as.waitForAllAgents();
		_as.shutdown();
	}

	/**
	 * Shutdown the agent system while rude agents are running.
	 */
	public void testShutdown() throws Exception {
		Syslog.configure(0);
		AgentSystem _as = new AgentSystemFactory().createAgentSystem();

		ArrayList agents = new ArrayList();
		for (int i = 0; i < 5; i++) {
			AgentName agentAcid = _as.startAgent(new DummyAgent(false));
			agents.add(agentAcid);
		}

		// shutdown() stops every agent and signals inactivity, so the following wait returns.
		_as.shutdown();
		_as.waitForAllAgents();
	}

	/**
	 * Simple listener that does nothing.
	 */
	class DummyListener implements MessageListener {
		public void receiveMessage(TransportMessage message) {
		}
	}

	/**
	 * Agent to test the agent system operations.
	 */
	class DummyAgent implements Agent {
		volatile boolean _stopped = false;

		boolean _polite;

		MessageReceiver _receiver;

		/**
		 * Creates a new agent.
		 * 
		 * @param polite -
		 *            Set to <tt>true</tt> if this agent should react to stop
		 *            messages.
		 */
		public DummyAgent(boolean polite) {
			_polite = polite;
		}

		/**
		 * Start agent.
		 */
		public void init(AgentName agentAcid, AgentSystem context)
				throws JasException {
			// Agent sets up some services.
			TransportSystem ts = context.getServiceRoot().getTransportSystem();
			Locator l = ts.newLocalLocator();
			_receiver = ts.newMessageReceiver();
			// Needs the service root, which throws once the system is shut down.
			_receiver.bindToLocalLocator(l);
			_receiver.addMessageListener(new DummyListener());
		}

		/**
		 * Destroy agent and close services.
		 */
		public void destroy() {
			try {
				// Errors are swallowed so the agent thread still goes on to remove itself.
				if (_receiver != null)
					_receiver.close();
			} catch (Exception x) {
			}
		}

		/**
		 * Stop agent (if it is polite).
		 */
		public void stop() {
			// A rude agent keeps _stopped false; only an interrupt ends its loop.
			_stopped = _polite;
		}

		/**
		 * Take some nap.
		 */
		public void run() {
			try {
				while (!_stopped) {
					Thread.sleep(1000);
				}
			} catch (Exception x) {
			}
		}
	}
}
