package com.renvevik.safeguard.service.boot;

import junit.framework.TestCase;

import org.meldeno.agent.Agent;
import org.meldeno.agent.AgentName;
import org.meldeno.agent.AgentSystem;

/**
 * The platform program starts the agent named on its command line and returns once it ends.
 */
public class StartupTest extends TestCase {
	static AgentName _ran;

	public void testStartsNamedAgent() {
		_ran = null;
		Startup.main(new String[] { OneShotAgent.class.getName() });
		assertNotNull(_ran);
	}

	public static class OneShotAgent implements Agent {
		private AgentName _name;

		public void init(AgentName name, AgentSystem system) {
			_name = name;
		}

		public void run() {
			_ran = _name;
		}

		public void stop() {
		}

		public void destroy() {
		}
	}
}
