/*
 * Callback that receives the sender's Locator along with each dispatched AgentMessage.
 */
package org.meldeno.agent;

public interface AgentMessageHandler
{
  void handle(Locator source, AgentMessage msg) throws JasException;
}
