package org.meldeno.agent;

/**
 * Visitor that writes each part of a transport message.
 */
public interface JasSerializer
{
  void serialize(Address address) throws JasException;
  void serialize(AgentName name) throws JasException;
  void serialize(Locator locator) throws JasException;
  void serialize(Envelope envelope) throws JasException;
  void serialize(Payload payload) throws JasException;
  void serialize(TransportMessage message) throws JasException;
}
