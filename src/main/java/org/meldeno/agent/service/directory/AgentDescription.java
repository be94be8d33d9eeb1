/*
 * Bean interface that holds an AgentName and a Locator for one agent, each with a getter and
 * setter.
 */
package org.meldeno.agent.service.directory;

import org.meldeno.agent.AgentName;
import org.meldeno.agent.JasBean;
import org.meldeno.agent.Locator;

public interface AgentDescription extends JasBean
{
  public AgentName getAgentName();
  public void setAgentName(AgentName name);
 
  public void setLocator(Locator locator);
  public Locator getLocator();
}
