/*
 * Checked JasException subtype for agent creation failures, optionally carrying an underlying
 * cause.
 */
package org.meldeno.agent;

public class AgentCreationException extends JasException
{
  public AgentCreationException(String message)
  {
    super(message);
  }
  public AgentCreationException(String message, Throwable cause)
  {
    super(message,cause);
  }
}
