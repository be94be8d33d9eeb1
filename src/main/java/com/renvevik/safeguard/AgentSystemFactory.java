package com.renvevik.safeguard;

import com.renvevik.log.Syslog;
import com.renvevik.safeguard.service.ServiceContainer;
import com.renvevik.safeguard.service.ServiceLoader;
import com.renvevik.safeguard.service.ServicePropertiesImpl;

import java.io.FileInputStream;
import java.io.IOException;

import org.meldeno.agent.AgentSystem;
import org.meldeno.agent.JasException;
import org.meldeno.agent.service.ServiceException;
import org.meldeno.agent.service.ServiceFailure;
import org.meldeno.agent.service.ServiceProperties;

/**
 * Provides access to an agent system running in the current virtual machine.
 */
public class AgentSystemFactory {
	/**
	 * The one and a-half and only agent system object.
	 */
	private static AgentSystemImpl _agentSystem = null;

	/** Default configuration file name. */
	private static final String DEF_CONFIG_FILE = "platform.ini";

	/**
	 * Creates a new agent system instance.
	 */
	public AgentSystem createAgentSystem() throws JasException {
		try {
			// The field is static, so all factories share one system. A new one is built only if
			// none exists yet or the last one was shut down.
			if (_agentSystem == null || _agentSystem.isShutdown()) {
				Syslog.info(this, "Creating agent system");

				ServiceContainer container = loadServices(loadProperties());
				_agentSystem = new AgentSystemImpl(container);
			}

			return _agentSystem;
		} catch (Exception x) {

			// Any failure, including a missing or unreadable config file, is wrapped in a
			// JasException.
			throw new JasException("Agent system creation failed", x);
		}
	}

	/**
	 * Load the agent system properties from a file.
	 */
	private ServiceProperties loadProperties() throws IOException {
		// The system property "safeguard.config" overrides the default "platform.ini", which is
		// resolved against the working directory.
		String defFile = System.getProperty("safeguard.config");
		if (defFile == null)
			defFile = DEF_CONFIG_FILE;

		ServicePropertiesImpl properties = new ServicePropertiesImpl();

		Syslog.debug(this, "Loading platform properties from file "
				+ defFile);
		FileInputStream in = new FileInputStream(defFile);
		try {
			properties.loadFromStream(in);
		} finally {
			in.close();
		}

		return properties;
	}

	/**
	 * Load the core services declared in the given properties file.
	 */
	private ServiceContainer loadServices(ServiceProperties properties)
			throws ServiceException, ServiceFailure {
		ServiceLoader loader = new ServiceLoader(properties);
		return loader.loadServices();
	}
}
