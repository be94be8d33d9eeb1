/*
 * Dispatches incoming agent messages to handlers registered by message type and subject.
 * registerHandler stores each handler under an inner type-and-subject key.
 * process(TransportMessage) unwraps the payload and passes only AgentMessage payloads on to
 * processWithHandler, which builds the same key from the message and calls the matching handler.
 * Payloads of other kinds, and messages with no registered handler, are dropped without error.
 */
package org.meldeno.agent;

import java.util.HashMap;

public class AgentMessageProcessor implements MessageProcessor
{
  /**
   * Maps RegKey to AgentMessageHandler; registering the same type and subject again replaces the
   * earlier handler.
   */
  private HashMap _registry;

  public AgentMessageProcessor()
  {
    super();
    _registry = new HashMap();
  }

  public void registerHandler(int msgType, String subject, AgentMessageHandler handler)
  {
    _registry.put(new RegKey(msgType, subject), handler);
  }

  public void process(TransportMessage msg) throws JasException
  {
    Object obj = msg.getPayload().getMessage();
    if (obj instanceof AgentMessage) {
      process(msg.getSender(), (AgentMessage)obj);
    }
  }

  public void process(Locator source, AgentMessage msg) throws JasException
  {
    processWithHandler(source, msg);
  }

  protected void processWithHandler(Locator source, AgentMessage msg) throws JasException
  {
    RegKey key = new RegKey(msg.getMessageType(), msg.getSubject());
    AgentMessageHandler handler = (AgentMessageHandler)_registry.get(key);
    if (handler != null) handler.handle(source, msg);
  }
	
  private class RegKey
  {
    private int _msgType;
    private String _subject;

    public RegKey(int msgType, String subject){
      _msgType = msgType;
      _subject = subject;
    }
    public int msgType(){ return _msgType; }
    public String subject(){ return _subject; }

    public int hashCode()
    {
	// Equal keys give equal hashes because both inputs match; a null subject throws
	// NullPointerException here.
	return _subject.hashCode() & _msgType;
    }

    public boolean equals(Object obj)
    {
	if (this == obj){
          return true;
        }
        else if (obj instanceof RegKey) {
          RegKey key = (RegKey)obj;
          return ((key.msgType() == _msgType) && (key.subject().equals(_subject)));
        }
	else return false;
    }
  } // class RegKey
}
