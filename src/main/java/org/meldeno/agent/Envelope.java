package org.meldeno.agent;

/**
 * The addressing part of a transport message.
 */
public interface Envelope extends JasBean
{
  Locator getSender();
  void setSender(Locator sender);
  Locator getReceiver();
  void setReceiver(Locator receiver);
}
