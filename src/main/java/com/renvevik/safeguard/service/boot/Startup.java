package com.renvevik.safeguard.service.boot;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.AgentSystemFactory;

import org.meldeno.agent.AgentSystem;

/**
 * Bootstrap class that creates an AgentSystem, starts an agent and
 * shuts the system down once all agents have finished.
 */
public final class Startup {

	/**
	 * Main method. The first argument is the class name of the agent to start.
	 */
	public static void main(String[] args) {
		// Any Throwable, errors included, is printed and main returns. If an earlier step throws,
		// shutdown() is not reached.
		try {
			Syslog.configure(0);
			System.out.println("Starting SAFEGUARD platform...");
			AgentSystem as = new AgentSystemFactory().createAgentSystem();

			as.startAgent(args[0]);
			as.waitForAllAgents();
			as.shutdown();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
