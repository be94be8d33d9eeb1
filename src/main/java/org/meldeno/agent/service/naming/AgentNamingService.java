package org.meldeno.agent.service.naming;

import org.meldeno.agent.AgentName;
import org.meldeno.agent.service.Service;

public interface AgentNamingService extends Service
{
  /**
   * Each call gives a new unique name.
   */
  AgentName createAgentName() throws NamingException, NamingFailure;
}
