package com.renvevik.safeguard;

import com.renvevik.log.Syslog;

import org.meldeno.agent.Agent;
import org.meldeno.agent.AgentName;
import org.meldeno.agent.AgentSystem;

/**
 * Agent wrapper. This class manages agent threads.
 */
class AgentThread extends Thread {
	/**
	 * Agent management.
	 */
	private AgentSystem _system;

	/**
	 * Agent name.
	 */
	private AgentName _name;

	/**
	 * Current agent. Never null.
	 */
	private Agent _agent;

	/**
	 * Set when stopping to allow faster stop() calls.
	 */
	private volatile boolean _stopping = false;

	/**
	 * Create a new agent thread.
	 */
	public AgentThread(AgentSystem system, Agent agent, AgentName name,
			ThreadGroup group, String threadName) {
		super(group, threadName);
		_system = system;
		_agent = agent;
		_name = name;
	}

	/**
	 * Run agent.
	 */
	public void run() {
		try {
			try {
				_agent.init(_name, _system);
				_agent.run();
			} finally {
				_agent.destroy();
				// Set after destroy, so the stopAgent that removeAgent triggers below on this same
				// thread returns at once instead of joining itself.
				_stopping = true;
			}

			Syslog.debug(this, "Agent " + _name + " ended");
		} catch (Throwable x) {
			Syslog.error("Agent " + _name + " failed", x);
		} finally {
			// Runs after a normal end or a failure, so the agent always leaves the list. When it
			// is the last one, waiters are signaled.
			_system.removeAgent(_name);
		}
	}

	/**
	 * Ask agent to stop. This method makes sure the thread dies (or is killed
	 * otherwise).
	 */
	public void stopAgent() {
		// A second call, or a call after the agent ended, returns at once.
		synchronized (this) {
			if (_stopping)
				return;
			_stopping = true;
		}

		_agent.stop();
		try {
			// Together with the join below, the wait is at most 5 s.
			join(3000); // 3 seconds to shut down.
		} catch (InterruptedException x) {
			Thread.currentThread().interrupt();
		}

		if (isAlive()) {
			// Thread must be killed.
			Syslog.debug(this, "Killing agent " + _name);
			// An interrupt only ends an agent that is sleeping, waiting or checking the flag. If
			// the thread is still alive afterwards, nothing more is done.
			interrupt();
			try {
				join(2000); // Give interrupt some time to work.
			} catch (InterruptedException x) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
