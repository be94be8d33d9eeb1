/*
 * Gives agents the naming, directory and transport services; HelloAgent obtains its transport
 * system and directory through this interface.
 */
package org.meldeno.agent.service;

import org.meldeno.agent.service.directory.AgentDirectoryService;
import org.meldeno.agent.service.naming.AgentNamingService;
import org.meldeno.agent.service.transport.TransportSystem;

/**
 * Gives agents the platform services.
 */
public interface ServiceRoot
{
  AgentNamingService getAgentNamingService();
  AgentDirectoryService getAgentDirectoryService();
  TransportSystem getTransportSystem();
}
