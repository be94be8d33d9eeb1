/*
 * The agent system's contract: it hands out the service root, starts agents by class name or by
 * instance, removes them, waits for all of them and shuts down.
 */
package org.meldeno.agent;

import org.meldeno.agent.service.ServiceRoot;

/**
 * The agent system of this virtual machine.
 */
public interface AgentSystem
{
  ServiceRoot getServiceRoot();
  AgentName startAgent(String className) throws AgentCreationException;
  AgentName startAgent(Agent agent) throws AgentCreationException;
  void removeAgent(AgentName name);
  void waitForAllAgents() throws InterruptedException;
  void shutdown();
}
