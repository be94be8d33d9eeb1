package org.meldeno.agent.service.transport;

import org.meldeno.agent.Locator;
import org.meldeno.agent.TransportMessage;

/**
 * Sends transport messages to the receiver locator they name.
 */
public interface MessageSender
{
  /**
   * A new message with the given reply locator as its sender.
   */
  TransportMessage createTransportMessage(Locator reply);

  void sendMessage(TransportMessage message) throws NotLocatableException, TransportFailure;
}
