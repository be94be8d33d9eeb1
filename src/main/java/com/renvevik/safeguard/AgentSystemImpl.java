package com.renvevik.safeguard;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.service.ServiceContainer;
import com.renvevik.utils.SyncEvent;

import java.util.Enumeration;
import java.util.Hashtable;

import org.meldeno.agent.Agent;
import org.meldeno.agent.AgentCreationException;
import org.meldeno.agent.AgentName;
import org.meldeno.agent.AgentSystem;
import org.meldeno.agent.service.ServiceRoot;

/**
 * Provides agent operations.
 */
class AgentSystemImpl implements AgentSystem {
	/**
	 * A collection of agents. A list of strong references is kept until agents
	 * stop running. (key = String of agent's ACID, value = AgentThread)
	 */
	private final Hashtable _agents;

	/**
	 * A service root object needed by agents to access services.
	 */
	private final ServiceContainer _svcRoot;

	/**
	 * Agent ID. Simply increased each time a new agent is started.
	 */
	private long _lastAgentId;

	/**
	 * Thread group of all agent threads.
	 */
	private final ThreadGroup _agentGroup;

	/**
	 * Set to <tt>true</tt> when the agent system is shut down.
	 */
	private boolean _isShutdown;

	/**
	 * Event is signaled when no agents running.
	 */
	private SyncEvent _inactivityEvent = new SyncEvent();

	/**
	 * Shuts this system down at VM exit unless shutdown ran before and removed it.
	 */
	private final Thread _exitHandler = new ExitHandler(this);

	/**
	 * Create a new agent system.
	 */
	public AgentSystemImpl(ServiceContainer container) {
		_svcRoot = container;
		_agents = new Hashtable();

		_agentGroup = new ThreadGroup("Agents");
		// Each instance registers its own hook, so every system is shut down at VM exit if not
		// already.
		Runtime.getRuntime().addShutdownHook(_exitHandler);
	}

	/**
	 * Get the core service root object given out to agents so that they can
	 * access the services.
	 */
	public ServiceRoot getServiceRoot() {
		// After shutdown this throws, so an agent started then fails in its init().
		if (_isShutdown)
			throw new IllegalStateException("Agent system has been shut down");
		return _svcRoot;
	}

	/**
	 * Checks if the agent system is shut down.
	 */
	public boolean isShutdown() {
		return _isShutdown;
	}

	/**
	 * Shut down the agent system and its services. This will have the effect of
	 * terminating all currently running agents.
	 */
	public synchronized void shutdown() {
		// Repeat calls return at once. Synchronizing also keeps this from running alongside the
		// exit handler.
		if (_isShutdown)
			return;

		Syslog.debug(this, "Shutting down agent system...");
		// This may block about 5 s for each agent that ignores stop (a 3 s join plus a 2 s join
		// after interrupt). Five such agents take up to about 25 s.
		removeAllAgents();

		// Shut the services down after removing all agents.
		_svcRoot.shutdown();
		_isShutdown = true;
		try {
			Runtime.getRuntime().removeShutdownHook(_exitHandler);
		} catch (IllegalStateException e) {
			// the VM is already shutting down, by this hook among others
		}
		Syslog.info(this, "Agent system was shutdown.");
	}

	/**
	 * Start the agent of the specified class.
	 * 
	 * @param className -
	 *            name of a class that implements Agent.
	 */
	public AgentName startAgent(String className) throws AgentCreationException {
		try {
			Class clazz = Class.forName(className);
			Agent newAgent = (Agent) clazz.newInstance();
			return startAgent(newAgent);
		} catch (Exception x) {
			throw new AgentCreationException("Agent creation failed", x);
		}
	}

	/**
	 * Start the given agent.
	 */
	public AgentName startAgent(Agent agent) throws AgentCreationException {
		try {
			// Reset before registering, so waitForAllAgents() blocks until this agent is also
			// removed.
			_inactivityEvent.reset();
			// Creates a new ACID and a new thread running the agent; the
			// thread is registered in a private list of agents and started.
			String threadName = "Agent " + nextAgentId();
			AgentName agentAcid = _svcRoot.getAgentNamingService()
					.createAgentName();
			AgentThread newAgent = new AgentThread(this, agent, agentAcid,
					_agentGroup, threadName);
			// Registered before start(), so a thread that ends at once can still find and remove
			// its own entry.
			_agents.put(agentAcid.toString(), newAgent);
			newAgent.start();

			Syslog.debug(this, "Agent " + agentAcid + " started");
			return agentAcid;
		} catch (Exception x) {
			throw new AgentCreationException("Agent creation failed", x);
		}
	}

	/**
	 * Remove an agent from the system. If the agent was found in the internal
	 * list it will be asked to stop.
	 */
	public void removeAgent(AgentName agentAcid) {
		// Called both by outside callers and by the agent's own thread as it exits. A second call
		// finds nothing, so stopAgent is not repeated.
		AgentThread aThread = (AgentThread) _agents.remove(agentAcid
				.toString());
		if (aThread != null) // Only signal if agent was found.
			aThread.stopAgent();

		// Signal an event if this was the last agent to be removed.
		if (_agents.isEmpty())
			_inactivityEvent.signal();
	}

	/**
	 * Shutdown all agents.
	 */
	private void removeAllAgents() {
		// Stopped threads call removeAgent and change _agents during this loop. The copy keeps the
		// loop over a fixed set.
		Hashtable agents = (Hashtable) _agents.clone();
		for (Enumeration e = agents.elements(); e.hasMoreElements();) {
			AgentThread aThread = (AgentThread) e.nextElement();
			aThread.stopAgent();
		}
		_agents.clear();
		// Signals even with no agents left, so any waiter is released.
		_inactivityEvent.signal();
	}

	/**
	 * Wait until no more agents are running.
	 */
	public void waitForAllAgents() throws InterruptedException {
		_inactivityEvent.waitFor();
	}

	/**
	 * Generate a new unique agent id.
	 */
	private synchronized long nextAgentId() {
		// Ids start at 0, which gives thread names "Agent 0", "Agent 1", and so on.
		return _lastAgentId++;
	}

	/**
	 * When the VM is exiting, shut the agent system down properly if that has
	 * not happened yet.
	 */
	private static class ExitHandler extends Thread {
		private final AgentSystemImpl _as;

		ExitHandler(AgentSystemImpl as) {
			super("Agent system exit handler");
			_as = as;
		}

		public void run() {
			Syslog.debug(this, "Handling agent system exit");
			try {
				// Takes the same lock as the synchronized shutdown(), so the hook and an explicit
				// shutdown never run at once.
				synchronized (_as) {
					if (!_as.isShutdown())
						_as.shutdown();
				}
			} catch (Throwable t) {
				// Throwable is caught so that any failure during exit is logged rather than lost
				// in the hook thread.
				Syslog
						.error(this,
								"Error shutting down agent system  in exit handler thread.",
								t);
			}
		}
	}
}
