package org.meldeno.agent.service.transport;

import org.meldeno.agent.Locator;
import org.meldeno.agent.service.Service;

/**
 * Joins the message transports of the platform.
 */
public interface TransportSystem extends Service
{
  /**
   * A locator with one address of each transport.
   */
  Locator newLocalLocator() throws TransportFailure;
  MessageReceiver newMessageReceiver() throws TransportFailure;
}
