package org.meldeno.agent;

/**
 * This interface defines the agent behavior for message processing
 * of incoming transport messages.
 */
public interface MessageProcessor
{
  /**
   * An implementation may ignore messages it does not understand, as AgentMessageProcessor does.
   */
  public void process(TransportMessage msg) throws JasException;
}
