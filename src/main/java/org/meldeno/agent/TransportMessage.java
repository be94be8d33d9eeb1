package org.meldeno.agent;

/**
 * A message of one envelope and one payload.
 */
public interface TransportMessage
{
  Envelope getEnvelope();
  void setEnvelope(Envelope envelope);
  Payload getPayload();
  void setPayload(Payload payload);
  Locator getSender();
  void setSender(Locator sender);
  Locator getReceiver();
  void setReceiver(Locator receiver);
}
