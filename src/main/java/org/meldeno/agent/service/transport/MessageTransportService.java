/*
 * A single transport: it gives out local locators and senders, reports arriving messages to the
 * listener set through setMessageListener, and is shut down with close.
 */
package org.meldeno.agent.service.transport;

import org.meldeno.agent.Locator;
import org.meldeno.agent.service.Service;

/**
 * One message transport (local, tcp, jms, ...).
 */
public interface MessageTransportService extends Service
{
  Locator newLocalLocator() throws TransportFailure;
  MessageSender newMessageSender() throws TransportFailure;
  void setMessageListener(MessageListener listener) throws TransportFailure;
  void close();
}
