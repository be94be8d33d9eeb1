package org.meldeno.agent.service.transport;

import org.meldeno.agent.Locator;

/**
 * Hands the messages addressed to its local locator to its listeners.
 */
public interface MessageReceiver
{
  void bindToLocalLocator(Locator locator) throws TransportException, TransportFailure;
  void addMessageListener(MessageListener listener);
  void close() throws TransportFailure;
}
