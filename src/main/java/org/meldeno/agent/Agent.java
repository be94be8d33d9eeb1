package org.meldeno.agent;

/**
 * An agent. The agent system calls init, then run on the agent's own thread, and destroy when
 * run returns; stop asks a running agent to end.
 */
public interface Agent
{
  void init(AgentName name, AgentSystem system) throws JasException;
  void run();
  void stop();
  void destroy();
}
