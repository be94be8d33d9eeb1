/*
 * Callback through which transports and receivers pass on an arriving transport message.
 */
package org.meldeno.agent.service.transport;

import org.meldeno.agent.TransportMessage;

public interface MessageListener
{
  void receiveMessage(TransportMessage message);
}
